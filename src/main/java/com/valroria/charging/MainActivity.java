/*
 * Main screen. On creation it asks for storage read access, starts ChargingService, registers with
 * EventBus, sizes two cards from the screen width, and shows the battery level as text and as a
 * WaveHelper wave animation. The level is read once, so neither the text nor the wave changes
 * while the activity stays open. After that, events on the default bus switch the charging icon on
 * and off and mark the service as alive. Registration in onCreate is undone in onDestroy.
 */
package com.valroria.charging;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.gelitenight.waveview.library.WaveView;
import com.valroria.charging.ui.BaseActivity;
import com.valroria.charging.ui.RingStoreActivity;
import com.valroria.charging.ui.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity{

    private Context context;

    private WaveView waveView;
    private WaveHelper waveHelper;
    private TextView serviceStatus,status,batteryPercent;
    private ImageView heart,more;
    private CardView ringStore,service;
    private ImageView charging;

    private int mBorderColor = Color.parseColor("#6bc798");
    private int mBorderWidth = 0;
    private String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        context = this;
        serviceStatus = findViewById(R.id.service_status);

        // The permission request is asynchronous and its result is not awaited, so the service
        // starts whether or not access is granted.
        readStoragePermissions(this);
        startService(new Intent(MainActivity.this,ChargingService.class));

        // This must stay paired with the unregister in onDestroy; otherwise the bus keeps
        // delivering events to, and holding, a destroyed activity.
        EventBus.getDefault().register(this);

        setTitle(getString(R.string.app_name));

        heart = findViewById(R.id.heart);

        more = findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,SettingActivity.class));
            }
        });
        ringStore = findViewById(R.id.ring_store);
        ringStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,RingStoreActivity.class));
            }
        });
        // Each card's height is half the screen width minus 2 × 20dp. For example, on a
        // 1080px-wide screen where 20dp converts to 60px, the height is 540 - 120 = 420px.
        ViewGroup.LayoutParams layoutParams = ringStore.getLayoutParams();
        layoutParams.height  = utils.getScreenW(context)/2 - utils.dip2px(context,20) * 2;
        ringStore.setLayoutParams(layoutParams);
        service = findViewById(R.id.service);
        ViewGroup.LayoutParams layoutParams2 = service.getLayoutParams();
        layoutParams2.height  = utils.getScreenW(context)/2 - utils.dip2px(context,20) * 2;
        service.setLayoutParams(layoutParams2);
        Log.d(TAG, "屏幕w：" + utils.getScreenW(context));

        // This view is only looked up here; onMessageEvent later shows or hides it.
        charging = findViewById(R.id.charging);


        BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. This single reading
        // feeds both the wave height and the percent label.
        int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Log.d(TAG, "电量百分比：" + currentLevel);
        waveView =  findViewById(R.id.wave);
        waveView.setBorder(mBorderWidth, mBorderColor);
        waveView.setWaveColor(
                Color.parseColor("#afd9c4"),
                Color.parseColor("#6bc798"));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        // WaveHelper builds its animators in the constructor from this level, and start() then
        // runs them.
        waveHelper = new WaveHelper(waveView,currentLevel);
        waveHelper.start();

        batteryPercent = findViewById(R.id.battery_percent);
        batteryPercent.setText(currentLevel + "%");

        TextView chargeSound = findViewById(R.id.charging_sound);
        // These show the stored charge and unplug sound paths, or "demo.mp3" when none has been
        // saved.
        chargeSound.setText(Setting.getMusicPath(context));
        TextView unChargeSound = findViewById(R.id.uncharging_sound);
        unChargeSound.setText(Setting.getUnChargeMusicPath(context));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so views can be changed here even when the
     * event is posted from a service or worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event){
        switch (event.getAction()){
            // charging started
            case Actions.ACTION_CHARGING:
                Log.d(TAG, "充电事件");
                charging.setVisibility(View.VISIBLE);
                break;
            // charger disconnected
            case Actions.ACTION_UNCHARGING:
                Log.d(TAG, "断开电事件");
                charging.setVisibility(View.GONE);
                break;
            // service started
            case Actions.ACTION_SERVICE_HEARTBIT:
                serviceStatus.setText(getString(R.string.t8));
                heart.setImageResource(R.drawable.heart_ok);
                break;
            // Any other action throws IllegalStateException on the main thread, so any new Event
            // action posted to the default bus needs a case here.
            default:
                throw new IllegalStateException("Unexpected value: " + event.getAction());
        }
    }

    /**
     * Asks for read-storage access only when it is not already granted, using request code 1.
     */
    public void readStoragePermissions(Activity context){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
