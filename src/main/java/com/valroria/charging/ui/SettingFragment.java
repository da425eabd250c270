/*
 * Builds a settings screen from a layout that lets the user pick, or reset to "demo.mp3", the
 * sound file played when charging starts and when it stops, toggle a spoken battery level and a
 * sound option, and open a ring store screen. Each control reads its starting state from Setting
 * and writes changes straight back to it. Chosen files come back through onActivityResult, keyed
 * by request codes 1 and 2. The fragment subscribes to EventBus in onCreateView and unsubscribes
 * in onDestroy; while subscribed, SettingEvent messages update two language labels.
 */
package com.valroria.charging.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.valroria.charging.Actions;
import com.valroria.charging.R;
import com.valroria.charging.Setting;
import com.valroria.charging.TTS;
import com.valroria.charging.events.SettingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends Fragment {
    private Context context;

    private TextView path, pathUnCharge;
    private Button select, selectUncharge;

    private TextView resetCharging, resetUncharging;

    private Switch enableBatteryVoice;
    private Button testVoice;

    private LinearLayout soundMarket;
    private Switch enableSound;


    /**
     * The inflated root is kept so the event handler can look up the language labels after
     * onCreateView returns.
     */
    private View v;

    private TTS tts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_setting, container, false);
        context = getContext();

        // One TTS instance per view creation, used only by the test button to speak the current
        // level.
        tts = new TTS(context);

        path = v.findViewById(R.id.path);
        path.setText(Setting.getMusicPath(context));

        select = v.findViewById(R.id.select);
        // Request code 1 marks the charging sound; onActivityResult uses it to decide which path
        // to store.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialFilePicker()
                        .withActivity((Activity) context)
                        .withCloseMenu(true)
                        .withTitle(getString(R.string.t1))
                        .withRequestCode(1)
                        .start();
            }
        });

        pathUnCharge = v.findViewById(R.id.path_uncharge);
        pathUnCharge.setText(Setting.getUnChargeMusicPath(context));
        selectUncharge = v.findViewById(R.id.select_uncharge);
        // Request code 2 marks the unplugged sound, so its result goes to the uncharge path
        // instead.
        selectUncharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialFilePicker()
                        .withActivity((Activity) context)
                        .withCloseMenu(true)
                        .withTitle(getString(R.string.t1))
                        .withRequestCode(2)
                        .start();
            }
        });

        resetCharging = v.findViewById(R.id.reset_charging);
        resetCharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value and the shown label are both set to the same default, so the
                // screen matches what was saved.
                Setting.setMusicPath(context, "demo.mp3");
                Toast.makeText(context, getString(R.string.t2), Toast.LENGTH_LONG).show();
                path.setText("demo.mp3");
            }
        });

        resetUncharging = v.findViewById(R.id.reset_uncharging);
        resetUncharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.setUnChargeMusicPath(context, "demo.mp3");
                Toast.makeText(context, getString(R.string.t3), Toast.LENGTH_LONG).show();
                pathUnCharge.setText("demo.mp3");
            }
        });


        enableBatteryVoice = v.findViewById(R.id.enable_battery_voice);
        // The initial state is set before the listener is attached, so loading the saved value
        // triggers no write and no toast.
        enableBatteryVoice.setChecked(Setting.isEnableBatteryVoice(context));
        enableBatteryVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.setEnableBatteryVoice(context, isChecked);
                if (isChecked) {
                    Toast.makeText(context, getString(R.string.t4), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getString(R.string.t5), Toast.LENGTH_LONG).show();
                }
            }
        });


        testVoice = v.findViewById(R.id.test_voice);
        testVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percent, so a
                // value of 85 is spoken as "85% charged".
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                int battery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

                tts.startAuto(battery + "% charged");
            }
        });


        enableSound = v.findViewById(R.id.enable_sound);
        // As with the voice switch, checked state is set before attaching the listener so it only
        // fires on user changes.
        enableSound.setChecked(Setting.isEnableSound(context));
        enableSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.setEnableSound(context, isChecked);
            }
        });

        soundMarket = v.findViewById(R.id.sound_market);
        soundMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RingStoreActivity.class));
            }
        });


        // The check stops a second registration when the view is recreated for the same fragment
        // instance, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreateView, ending event delivery
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is stored; a cancelled picker leaves the saved path and label
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen file's path in the "result_file_path" extra.
            String filePath = data.getStringExtra("result_file_path");
            Setting.setMusicPath(context, filePath);
            path.setText(filePath);
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");
            Setting.setUnChargeMusicPath(context, filePath);
            pathUnCharge.setText(filePath);
        }
    }

    /**
     * MAIN thread mode means the labels are updated on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingEvent event) {

        if (event.getAction() == Actions.VOICE_LANG_SUPPORT) {

            TextView cn = v.findViewById(R.id.cn);
            TextView us = v.findViewById(R.id.us);

            // The content is a comma-separated list of key:value pairs, for example
            // "cn:true,us:false".
            String[] contents = event.getContent().split(",");

            for (String content : contents) {

                String[] k_v = content.split(":");

                if (k_v[0].equals("cn")) {
                    // Boolean.valueOf is true only for "true" in any letter case, so any other
                    // value selects the second string.
                    if (Boolean.valueOf(k_v[1])) {
                        cn.setText(getString(R.string.t9));
                    } else {
                        cn.setText(getString(R.string.t10));
                    }
                } else {
                    if (Boolean.valueOf(k_v[1])) {
                        us.setText(getString(R.string.t9));
                    } else {
                        us.setText(getString(R.string.t10));
                    }
                }
            }
        }
    }
}
