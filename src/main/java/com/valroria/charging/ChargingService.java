/*
 * Runs a sticky foreground service that watches battery broadcasts and turns them into sounds, UI
 * events and voice announcements. onCreate registers BatteryReceiver for ACTION_BATTERY_CHANGED,
 * starts a heartbeat thread and posts the foreground notification. Each broadcast then refreshes
 * the battery strings in Global and, depending on status, plays a plug or unplug sound, posts an
 * Event on EventBus and starts or stops the TTSThread. The field currentBatteryStatus is shared
 * across broadcasts, so a sound plays only when the status differs from the last one recorded.
 * onDestroy undoes the receiver, the heartbeat and the voice thread.
 */
package com.valroria.charging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

public class ChargingService extends Service {

    private String TAG = this.getClass().getName();

    /**
     * Player for the unplug sound; playUnChargingMusic releases it and replaces it on each call.
     */
    private MediaPlayer mp;
    /**
     * Player for the plug-in sound, kept apart from mp so that each sound has its own player; it
     * is released before each replacement.
     */
    private MediaPlayer mp2;
    private Context context;
    /**
     * Voice announcement thread, created on the first charging or discharging broadcast with voice
     * enabled and reused afterwards; it is stopped on discharge and in onDestroy.
     */
    private TTSThread thread;
    private BatteryReceiver batteryReceiver;
    private Thread heartbeat;
    /**
     * Last status that triggered a sound, as a BatteryManager status constant; the starting 0
     * matches no status, so the first charging or discharging broadcast plays its sound if sound
     * is enabled.
     */
    private int currentBatteryStatus = 0;



    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so the receiver can pass the service as a Context to Setting, utils and TTSThread.
        context = this;
        //创建广播接收器
        batteryReceiver = new BatteryReceiver();
        //创建过滤器，并指定action，使之用于接收同action的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        //注册广播接收器
        try{
            // A failed registration is only logged, so the service still starts but gets no
            // battery updates.
            registerReceiver(batteryReceiver, filter);
        }catch (Exception e){
            Log.w(TAG, "广播绑定失败");
        }

        // Heartbeat loop that posts ACTION_SERVICE_HEARTBIT about every 10 s until onDestroy
        // interrupts it.
        heartbeat = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The interrupt normally lands during sleep, so this return is the loop's
                        // exit.
                        return;
                    }
                    Log.d(TAG, "发送服务心跳包");
                    Event event = new Event();
                    event.setAction(Actions.ACTION_SERVICE_HEARTBIT);
                    EventBus.getDefault().post(event);
                }

            }
        });
        heartbeat.start();
        // Must be set before createNotificationChannel below, which uses this field to register
        // the channel.
        if (notificationManager == null)
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // 在 Android 8.0 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel ID; the channel with ID service is
            // registered on each onCreate before the builder uses it.
            Notification.Builder mBuilder = new Notification.Builder(this, createNotificationChannel("service", "service"));
            mBuilder.setSmallIcon(R.drawable.battery_icon);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.battery_icon));
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setContentText(getString(R.string.t11));
            // startForeground attaches the notification with ID NOTICE_ID to the service, and it
            // stays shown while the service runs in the foreground.
            startForeground(NOTICE_ID, mBuilder.build());
        } else {
            // Before 8.0 the builder takes no channel; otherwise the same notification is built.
            Notification.Builder mBuilder = new Notification.Builder(this);
            mBuilder.setSmallIcon(R.drawable.battery_icon);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.battery_icon));
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setContentText(getString(R.string.t11));
            startForeground(NOTICE_ID, mBuilder.build());
        }
    }

    /**
     * Fetched in onCreate and used by createNotificationChannel.
     */
    private NotificationManager notificationManager;

    //创建通知渠道，返回渠道ID
    private String createNotificationChannel(String channelID, String channelNAME) {
        // NotificationChannel exists only from API 26, so this method is reached only from the O
        // branch; IMPORTANCE_NONE gives the channel the lowest importance level.
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_NONE);
       notificationManager.createNotificationChannel(channel);
        return channelID;
    }

    /**
     * Notification ID passed to startForeground.
     */
    public static final int NOTICE_ID = 100;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and the receiver set up: the battery receiver, the heartbeat
        // thread, and the voice thread if it was ever created.
        unregisterReceiver(batteryReceiver);
        heartbeat.interrupt();
        if (thread != null) {
            thread.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent's
        // contents are ignored.
        return START_STICKY;
    }

    /**
     * Handles each ACTION_BATTERY_CHANGED broadcast and reads and updates the service's fields
     * directly.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Default -1 matches no status constant, so a broadcast without this extra falls to
            // the default branch below.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            Log.d(TAG, "电池状态 : " + status);

            // Same extra read again with default 0; it is used only for logging.
            int status2=intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int health=intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            boolean present=intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            int level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale=intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int icon_small=intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
            int plugged=intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int voltage=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            String technology=intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            Log.d(TAG, "电池状态 : " + status2);
            Log.d(TAG, "health : " + health);
            Log.d(TAG, "present : " + present);
            Log.d(TAG, "level : " + level);
            Log.d(TAG, "scale : " + scale);
            Log.d(TAG, "plugged : " + plugged);
            Log.d(TAG, "voltage : " + voltage);
            Log.d(TAG, "temperature : " + temperature);
            Log.d(TAG, "technology : " + technology);

            // Global holds display strings that are overwritten on every broadcast.
            Global.BATTERY_VOLTAGE = voltage + "mV";
            Global.BATTERY_HEALTH = health + "";
            // A missing technology extra gives null, which string concatenation turns into the
            // text null.
            Global.BATTERY_TECH = technology + "";
            // EXTRA_TEMPERATURE is in tenths of a degree, and integer division truncates; for
            // example, 315 becomes 31°C.
            Global.BATTERY_TEMPERATURE = (temperature/10) + "°C";
            // Level is used without dividing by scale; for example, level 57 becomes 57%.
            Global.CURRENT_PERCENT = level + "%";


            switch (status) {

                case BatteryManager.BATTERY_STATUS_CHARGING:
                    //电池正在充电
                    Log.d(TAG, "正在充电 , status : " + currentBatteryStatus);
                    //如果充电音效
                    if(currentBatteryStatus != BatteryManager.BATTERY_STATUS_CHARGING
                            && Setting.isEnableSound(ChargingService.this.context)){
                        // The sound plays only on a change from the recorded status. The status is
                        // recorded only here, so with sound disabled it keeps its old value, and
                        // turning sound on later while charging plays the sound on the next
                        // charging broadcast.
                        playChargingMusic();
                        currentBatteryStatus = BatteryManager.BATTERY_STATUS_CHARGING;
                    }


                    //通知界面现在充电了
                    Event event = new Event();
                    // Posted on every charging broadcast, not only on transitions, so subscribers
                    // can get repeats.
                    event.setAction(Actions.ACTION_CHARGING);
                    EventBus.getDefault().post(event);

                    //如果开启了语音播报
                    if(Setting.isEnableBatteryVoice(ChargingService.this.context)){
                        // Created once and reused; the isStarted check keeps repeated charging
                        // broadcasts from starting the same thread twice.
                        if(thread == null){
                            thread = new TTSThread(ChargingService.this.context);
                        }
                        //开启播报线程
                        if(!thread.isStarted()){
                            thread.start();
                        }
                    }
                    break;

                //结束充电
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    Log.d(TAG, "结束充电 , status : " + currentBatteryStatus);
                    //如果充电音效
                    if(currentBatteryStatus != BatteryManager.BATTERY_STATUS_DISCHARGING
                            && Setting.isEnableSound(ChargingService.this.context)){
                        // Same rule as for charging: the sound plays only when the recorded status
                        // changes to discharging.
                        playUnChargingMusic();
                        currentBatteryStatus = BatteryManager.BATTERY_STATUS_DISCHARGING;
                    }

                    //通知界面充电已结束
                    Event event2 = new Event();
                    // Also posted on every discharging broadcast.
                    event2.setAction(Actions.ACTION_UNCHARGING);
                    EventBus.getDefault().post(event2);

                    //如果开启了语音播报
                    if(Setting.isEnableBatteryVoice(ChargingService.this.context)){
                        if(thread == null){
                            // With voice enabled, the thread is created here if absent only so
                            // that stop can be called on it; with voice disabled, an existing
                            // thread is still stopped.
                            thread = new TTSThread(ChargingService.this.context);
                        }
                        //关闭播报线程
                        thread.stop();
                    }else{
                        //如果线程不为空的话
                        if(thread != null){
                            thread.stop();
                        }
                    }

                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    Log.d(TAG, "电池不在充电");
                    // Recording FULL differs from both CHARGING and DISCHARGING, so whichever of
                    // them comes next plays its sound.
                    currentBatteryStatus = BatteryManager.BATTERY_STATUS_FULL;
                    break;

                //电池已充满
                case BatteryManager.BATTERY_STATUS_FULL:
                    currentBatteryStatus = BatteryManager.BATTERY_STATUS_FULL;
                    // Shown on each FULL broadcast, because this case does not compare against
                    // currentBatteryStatus.
                    Toast.makeText(getApplicationContext(), getString(R.string.t12), Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }

            switch(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)){
                case BatteryManager.BATTERY_HEALTH_GOOD:

                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:

                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:

                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:

                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:

                    break;
            }

            switch(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1)){
                //接到交流电源
                case BatteryManager.BATTERY_PLUGGED_AC:

                    break;
                //接到USB
                case BatteryManager.BATTERY_PLUGGED_USB:

                    break;
                default:

                    break;
            }

        }
    }

    /**
     * 播放充电音效
     */
    private void playChargingMusic(){
        Log.d(TAG, "播放充电音效 : " + Setting.getMusicPath(ChargingService.this));
        try {
            // The old plug-in player is released before the field is replaced, so repeated
            // transitions do not keep old players.
            if (mp2 != null) mp2.release();
            //播放系统自带的声音文件
            if(utils.checkIsPaySound(context, Setting.getMusicPath(ChargingService.this))){
                // Bundled sounds are looked up by name and played from a raw resource; this branch
                // starts playback right after prepare, with no duration check.
                int id = utils.getSoundRawId(context, Setting.getMusicPath(ChargingService.this));
                AssetFileDescriptor afd = getResources().openRawResourceFd(id);
                mp2 = new MediaPlayer();
                mp2.setDataSource(afd);
                afd.close();
                mp2.prepare();
                mp2.start();
                mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // The parameter shadows the field, so this resets the player that
                        // finished, returning it to the idle state.
                        mp.reset();// 复位
                    }
                });
            }else if("demo.mp3".equals(Setting.getMusicPath(ChargingService.this))){
                //播放默认文件
                AssetFileDescriptor afd = getAssets().openFd("demo.mp3");
                // The default sound ships in assets, and the descriptor's offset and length select
                // it inside the package.
                mp2 = new MediaPlayer();
                mp2.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp2.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());//指定要播放的文件
                afd.close();
                mp2.prepare();
                // Sounds longer than 10000 ms are not played; a toast reports this instead.
                mp2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer arg0) {                        if(mp2.getDuration() > 10000){
                            Log.d(TAG, "音乐时长 : " + mp2.getDuration());

                            Toast.makeText(getApplicationContext(), "充电音效时长超过10s", Toast.LENGTH_LONG).show();
                        }else{
                            mp2.start();
                        }

                    }
                });
            }else{
                //播放SD卡里的音乐文件
                mp2 = new MediaPlayer();
                // Any other value is treated as a file path on storage.
                mp2.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp2.setDataSource(Setting.getMusicPath(ChargingService.this));
                mp2.prepare();
                mp2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer arg0) {
                        if(mp2.getDuration() > 10000){
                            Log.d(TAG, "音乐时长 : " + mp2.getDuration());
                            Toast.makeText(getApplicationContext(), "充电音效时长超过10s", Toast.LENGTH_LONG).show();
                        }else{
                            mp2.start();
                        }

                    }
                });
            }
        } catch (Exception e) {
            // Any failure in lookup, setting the data source or prepare ends here, so a bad path
            // or a non-audio file shows a toast instead of escaping the receiver.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "音效播放错误，可能不是音频文件", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 结束充电音效
     */
    private void playUnChargingMusic(){
        try{
            Log.d(TAG, "开始播放断开充电音效 : " + Setting.getUnChargeMusicPath(ChargingService.this));
            // Mirrors playChargingMusic, using the unplug path and the mp field, so the plug and
            // unplug sounds never release each other's player.
            if (mp != null) mp.release();
            //播放系统自带的声音文件
            if(utils.checkIsPaySound(context, Setting.getUnChargeMusicPath(ChargingService.this))){
                // A bundled unplug sound starts right after prepare, with no duration check, and
                // is reset when it finishes.
                int id = utils.getSoundRawId(context, Setting.getUnChargeMusicPath(ChargingService.this));
                AssetFileDescriptor afd = getResources().openRawResourceFd(id);
                mp = new MediaPlayer();
                mp.setDataSource(afd);
                afd.close();
                mp.prepare();
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();// 复位
                    }
                });
            }else if("demo.mp3".equals(Setting.getUnChargeMusicPath(ChargingService.this))){
                //播放默认文件
                AssetFileDescriptor afd = getAssets().openFd("demo.mp3");
                // The default asset is shared with the plug-in sound.
                mp = new MediaPlayer();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());//指定要播放的文件
                afd.close();
                mp.prepare();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer arg0) {                        if(mp.getDuration() > 10000){
                        Log.d(TAG, "音乐时长 : " + mp.getDuration());

                        Toast.makeText(getApplicationContext(), "充电音效时长超过10s", Toast.LENGTH_LONG).show();
                    }else{
                        mp.start();
                    }

                    }
                });
            }else {
                //播放SD卡里的音乐文件
                mp = new MediaPlayer();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A storage path gets the same 10000 ms limit and toast text as the plug-in sound.
                mp.setDataSource(Setting.getUnChargeMusicPath(ChargingService.this));
                mp.prepare();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer arg0) {
                        if(mp.getDuration() > 10000){
                            Log.d(TAG, "音乐时长 : " + mp.getDuration());
                            Toast.makeText(getApplicationContext(), "充电音效时长超过10s", Toast.LENGTH_LONG).show();
                        }else{
                            mp.start();
                        }
                    }
                });
            }
        }catch(Exception e){
            // Errors are reported with the same toast as the plug-in sound.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "音效播放错误，可能不是音频文件", Toast.LENGTH_LONG).show();
        }
    }



}
