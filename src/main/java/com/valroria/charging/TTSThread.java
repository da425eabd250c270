/*
 * Battery voice announcer on a background thread. start() creates the TTS if needed and waits 3 s
 * for its async setup. It then announces the start in Chinese or English and polls the battery
 * level every 5 s, speaking whenever the level climbs at least one point above the last announced
 * value. stop() only clears the loop flag. The thread notices on its next pass, says "quit" and
 * clears isStarted.
 */
package com.valroria.charging;

import android.content.Context;
import android.os.BatteryManager;
import android.util.Log;

public class TTSThread  {

    private Context context;
    private Thread capacityMonitor;
    /**
     * volatile because the worker thread clears this flag while other threads read it.
     */
    private volatile boolean isStarted = false;
    public  String TAG="TTSThread";
    private TTS tts;

    private int batteryCapacity = 0;//电量百分比
    /**
     * Read by the worker thread on each loop pass and cleared by stop() from another thread, so it
     * is volatile.
     */
    private volatile boolean startCapacityMonitor = false;

    public TTSThread(Context context) {
        this.context = context;
    }

    public void start(){
        startCapacityMonitor = true;
        // Resetting the baseline to 0 makes the first poll announce any level of 1% or more.
        batteryCapacity = 0;
        capacityMonitor = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "开始电池线程");
                if (tts == null)
                    tts = new TTS(context);
                    try {
                        // This pause gives TTS.onInit time to set isSupportCN. If setup is still
                        // running, the English phrases are used.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                if (tts.isSupportCN()){
                    tts.startAuto("电量语音监控打开");
                }else {
                    tts.startAuto("power voice alert starts");
                }
                while (startCapacityMonitor) {
                    try {
                        Log.d(TAG, "电池线程存活");
                        Thread.sleep(1000 * 5);

                        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                        int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

                        Log.d(TAG, "当前电量 : " + capacity );
                        // Only increases are announced. For example, with a baseline of 40, a
                        // reading of 41 is spoken and becomes the new baseline, while a reading of
                        // 39 is silent and the baseline stays 40.
                        if (capacity - batteryCapacity >= 1) {
                            batteryCapacity = capacity;
                            if (tts.isSupportCN()){
                                tts.startAuto("已充电 " + capacity + "%");
                            }else {
                                tts.startAuto(capacity+"% charged");
                            }

                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "结束电池线程");
                tts.startAuto("quit");
                isStarted = false;
            }

        });
        Log.d(TAG, "开始电量语音线程");
        capacityMonitor.start();
        // This flag is set only after the thread has been launched; the thread sets it back to
        // false when it exits.
        isStarted = true;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void stop(){
        // The thread is not interrupted, so it can take up to 5 s to see the flag and stop.
        startCapacityMonitor = false;
    }



}
