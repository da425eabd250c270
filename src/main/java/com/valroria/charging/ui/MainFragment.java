/*
 * Builds the home tab: a wave animation and a text showing the battery level read when the view is
 * created, cards that open the battery-detail and ring-store screens, and the stored charge and
 * uncharge sound paths. While its view exists it subscribes to the default EventBus. On the main
 * thread it toggles the charging icon on plug and unplug events and marks the service as running
 * on heartbeat events. Registration happens in onCreateView and removal in onDestroyView, so
 * events are handled only while this view exists.
 */
package com.valroria.charging.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.gelitenight.waveview.library.WaveView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valroria.charging.Actions;
import com.valroria.charging.Event;
import com.valroria.charging.R;
import com.valroria.charging.Setting;
import com.valroria.charging.WaveHelper;
import com.valroria.charging.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {

    private AdView mAdView;
    private TextView serviceStatus;
    private ImageView charging;
    private WaveView waveView;
    private int mBorderColor = Color.parseColor("#6bc798");
    private int mBorderWidth = 0;
    private WaveHelper waveHelper;
    private TextView batteryPercent;
    private Context context;
    private TextView soundStatus;
    private ImageView more;
    private CardView ringStore;
    private CardView service;
    private ImageView heart;
    private String TAG = "MainActivity";

    private InterstitialAd mInterstitialAd;

    private boolean isShowAd = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);

        // The context is cached once; the click listeners use it to build their intents.
        context = getContext();

        serviceStatus = view.findViewById(R.id.service_status);
        // EventBus throws if one subscriber registers twice, so registration is checked first.
        // onDestroyView unregisters, as the handler below touches this view's widgets.
        if (!(EventBus.getDefault().isRegistered(this)))
            EventBus.getDefault().register(this);


        heart = view.findViewById(R.id.heart);


        //查看更多电池信息
        more = view.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BatteryActivity.class));
            }
        });

        ringStore = view.findViewById(R.id.ring_store);
        ringStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RingStoreActivity.class));
            }
        });
        ViewGroup.LayoutParams layoutParams = ringStore.getLayoutParams();
        // Each card is made half the screen width minus twice dip2px(20). For example, on a
        // 1080-pixel-wide screen where dip2px(20) gives 60, the card is 540 - 120 = 420 pixels
        // tall.
        layoutParams.height = (utils.getScreenW(context) / 2) - utils.dip2px(context, 20) * 2;
        ringStore.setLayoutParams(layoutParams);

        service = view.findViewById(R.id.service);
        ViewGroup.LayoutParams layoutParams1 = service.getLayoutParams();
        layoutParams1.height = (utils.getScreenW(context) / 2) - utils.dip2px(context, 20) * 2;
        service.setLayoutParams(layoutParams1);
        Log.d(TAG, "屏幕w：" + utils.getScreenW(context));


        charging = view.findViewById(R.id.charging);


        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percent. It is read only
        // here, so the wave and the percent text keep this value until the view is rebuilt.
        BatteryManager batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Log.d(TAG, "电量百分比：" + currentLevel);
        waveView = view.findViewById(R.id.wave);
        waveView.setBorder(mBorderWidth, mBorderColor);
        waveView.setWaveColor(Color.parseColor("#afd9c4"), Color.parseColor("#6bc798"));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        // The wave helper gets the same level, so the wave matches the percent text.
        waveHelper = new WaveHelper(waveView, currentLevel);
        waveHelper.start();

        batteryPercent = view.findViewById(R.id.battery_percent);
        batteryPercent.setText(currentLevel + "%");


        soundStatus = view.findViewById(R.id.sound_stauts);
        // Only the disabled case sets text; when sound is enabled, the layout's own text stays.
        if (!Setting.isEnableSound(context)) {
            soundStatus.setText(getText(R.string.t43));
        }
        TextView chargingSound = view.findViewById(R.id.charging_sound);
        chargingSound.setText(Setting.getMusicPath(context));
        TextView unchargingSound = view.findViewById(R.id.uncharging_sound);
        unchargingSound.setText(Setting.getUnChargeMusicPath(context));


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView, so no event reaches the widgets of a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    //eventbus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Any action other than the three handled here reaches default and throws on the main
        // thread, so every new action posted as an Event needs its own case here.
        switch (event.getAction()) {
            case Actions.ACTION_CHARGING: // 充电
                Log.d(TAG, "充电事件");
                charging.setVisibility(View.VISIBLE);
                break;
            case Actions.ACTION_UNCHARGING: // 断开充电
                Log.d(TAG, "断开电事件");
                charging.setVisibility(View.GONE);
                break;
            case Actions.ACTION_SERVICE_HEARTBIT: // 更新服务状态
                // The heartbeat only sets the running status and the heart icon; nothing in this
                // fragment sets them back.
                serviceStatus.setText(getString(R.string.t8));
                heart.setImageResource(R.drawable.heart_ok);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + event.getAction());
        }
    }


}
