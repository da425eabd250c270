/*
 * Shows and edits the app's charging-sound settings, and each control writes straight through to
 * Setting. Two file pickers use request codes 1 and 2, and onActivityResult routes the chosen path
 * by that code to either the charge sound or the unplug sound. Reset buttons restore demo.mp3,
 * switches toggle the battery voice and the sound effect, and a test button speaks the current
 * battery level through TTS. An EventBus subscription, registered at the end of onCreate and
 * removed in onDestroy, receives language-support results and fills in the cn and us labels.
 */
package com.valroria.charging.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.valroria.charging.Actions;
import com.valroria.charging.R;
import com.valroria.charging.Setting;
import com.valroria.charging.TTS;
import com.valroria.charging.events.SettingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used only by the test-voice button.
     */
    private TTS tts;
    private Context context;
    private TextView path;
    private Button select;
    private TextView pathUnCharge;
    private Button selectUncharge;
    private TextView resetCharging;
    private TextView resetUncharging;
    /**
     * Never assigned, so it stays null.
     */
    private LinearLayout pay;
    private Switch enableBatteryVoice;
    private Button testVoice;
    private Switch enableSound;
    private LinearLayout soundMarket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        context = SettingActivity.this;

        tts = new TTS(context);

        path = findViewById(R.id.path);
        path.setText(Setting.getMusicPath(this));
        select = findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks the result as the charge sound in onActivityResult.
                new MaterialFilePicker()
                        .withActivity((Activity) SettingActivity.this.context)
                        .withCloseMenu(true)
                        .withTitle(getString(R.string.t1))
                        .withRequestCode(1)
                        .start();
            }
        });

        pathUnCharge = findViewById(R.id.path_uncharge);
        pathUnCharge.setText(Setting.getUnChargeMusicPath(this));
        selectUncharge = findViewById(R.id.select_uncharge);
        selectUncharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 marks the result as the unplug sound in onActivityResult.
                new MaterialFilePicker()
                        .withActivity((Activity) SettingActivity.this.context)
                        .withCloseMenu(true)
                        .withTitle(getString(R.string.t1))
                        .withRequestCode(2)
                        .start();
            }
        });

        resetCharging = findViewById(R.id.reset_charging);
        resetCharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates both the stored setting and the visible path, so the screen matches
                // without a reload.
                Setting.setMusicPath(SettingActivity.this.context,"demo.mp3");
                Toast.makeText(getApplicationContext(),getString(R.string.t2),Toast.LENGTH_LONG).show();
                path.setText("demo.mp3");
            }
        });

        resetUncharging = findViewById(R.id.reset_uncharging);
        resetUncharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.setUnChargeMusicPath(SettingActivity.this.context,"demo.mp3");
                Toast.makeText(getApplicationContext(),getString(R.string.t3),Toast.LENGTH_LONG).show();
                pathUnCharge.setText("demo.mp3");
            }
        });

        // Hide the pay area; the view is never looked up, so guard against null
        if (pay != null) {
            ViewGroup.LayoutParams areaVisible = pay.getLayoutParams();
            areaVisible.height = 0;
            pay.setLayoutParams(areaVisible);
        }

        enableBatteryVoice = findViewById(R.id.enable_battery_voice);
        // Checked state is set before the listener is attached, so restoring the saved value does
        // not fire a toast or rewrite the setting.
        enableBatteryVoice.setChecked(Setting.isEnableBatteryVoice(context));
        enableBatteryVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.setEnableBatteryVoice(context,isChecked);
                if (isChecked){
                    Toast.makeText(getApplicationContext(),getString(R.string.t4),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getApplicationContext(),getString(R.string.t5),Toast.LENGTH_LONG).show();
                }
            }
        });

        testVoice = findViewById(R.id.test_voice);
        testVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryManager batteryManager = (BatteryManager) context.getSystemService(BATTERY_SERVICE);
                // Capacity is a percentage, so a 73 reading is spoken as "73% charged".
                int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                tts.startAuto(battery + "% charged");
            }
        });

        enableSound = findViewById(R.id.enable_sound);
        // Set before attaching the listener for the same reason as the battery-voice switch.
        enableSound.setChecked(Setting.isEnableSound(context));
        enableSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Setting.setEnableSound(context,isChecked);
            }
        });

        soundMarket = findViewById(R.id.sound_market);
        soundMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sound store, where owned sounds can be chosen as the charge or unplug
                // sound.
                startActivity(new Intent(context,RingStoreActivity.class));
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is used, so a cancelled picker leaves the previous path unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picker returns the chosen file under the extra key result_file_path.
            String filePath = data.getStringExtra("result_file_path");
            Setting.setMusicPath(SettingActivity.this.context,filePath);
            path.setText(filePath);
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");
            Setting.setUnChargeMusicPath(SettingActivity.this.context,filePath);
            pathUnCharge.setText(filePath);
        }
    }

    /**
     * Main-thread delivery lets this method update TextViews; events with other actions are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingEvent e) {
        if (e.getAction() == Actions.VOICE_LANG_SUPPORT){
            TextView cn = findViewById(R.id.cn);
            TextView us = findViewById(R.id.us);

            // The content is a comma-separated list of key:value pairs such as cn:true,us:false.
            String content = e.getContent();
            String[] s = content.split(",");

            for (String str : s){
                // Each entry must contain a colon, since d[1] is read directly.
                String[] d = str.split(":");
                // Only the exact key cn updates the cn label; every other key updates the us
                // label.
                if (d[0].equals("cn")){
                    // Boolean.valueOf is true only for "true" in any letter case, so any other
                    // value shows string t10.
                    if (Boolean.valueOf(d[1])){
                        cn.setText(getString(R.string.t9));
                    }else {
                        cn.setText(getString(R.string.t10));
                    }
                }else {
                    if (Boolean.valueOf(d[1])){
                        us.setText(getString(R.string.t9));
                    }else {
                        us.setText(getString(R.string.t10));
                    }
                }
            }
        }
    }
}
