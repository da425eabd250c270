/*
 * Shows battery health, charge percent, temperature, technology and voltage in five text views.
 * They are filled once in onCreate from static fields of Global, so the screen shows whatever
 * those fields held when it opened.
 */
package com.valroria.charging.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.valroria.charging.Global;
import com.valroria.charging.R;

//查看更多电量信息
public class BatteryActivity extends BaseActivity {

    private TextView batteryHealth;
    private TextView currentPercent;
    private TextView batteryTemp;
    private TextView batteryTech;
    private TextView batteryVoltage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);

        batteryHealth = findViewById(R.id.battery_health);
        currentPercent = findViewById(R.id.current_percent);
        batteryTemp = findViewById(R.id.battery_temp);
        batteryTech = findViewById(R.id.battery_tech);
        // The voltage string goes into the view whose id is battery_capacity.
        batteryVoltage = findViewById(R.id.battery_capacity);

        batteryHealth.setText(Global.BATTERY_HEALTH);
        currentPercent.setText(Global.CURRENT_PERCENT);
        batteryTemp.setText(Global.BATTERY_TEMPERATURE);
        batteryVoltage.setText(Global.BATTERY_VOLTAGE);
        batteryTech.setText(Global.BATTERY_TECH);

    }

}
