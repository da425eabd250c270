/*
 * Hosts the app's main screen: three tab fragments in a ViewPager driven by a SpaceTabLayout. At
 * creation it also starts billing, asks for storage read permission if needed and starts the
 * charging service. Activity results are passed to every attached fragment, so pickers launched
 * through this activity reach the tab that asked.
 */
package com.valroria.charging.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valroria.charging.ChargingService;
import com.valroria.charging.MyBillingImpl;
import com.valroria.charging.R;

import eu.long1.spacetablayout.SpaceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivityNew extends BaseActivity {

    private ViewPager viewPager;
    private SpaceTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        // List order fixes tab order: the main fragment is tab one, the ring list tab two and
        // settings tab three, matching the label calls below.
        List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new MainFragment());
        fragmentArrayList.add(new OwnRingFragmeng());
        fragmentArrayList.add(new SettingFragment());

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.spaceTabLayout);
        tabLayout.initialize(viewPager, getSupportFragmentManager(),
                fragmentArrayList, savedInstanceState);

        tabLayout.setTabOneText(getText(R.string.t44).toString());
        tabLayout.setTabTwoText(R.string.t45);
        tabLayout.setTabThreeText(R.string.t42);


        new MyBillingImpl(this).initialize();
        readStoragePermissions(this);
        // Every onCreate, including recreation after rotation, calls startService again, which
        // sends the running service another start request rather than creating a second instance.
        startService(new Intent(this, ChargingService.class));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings tab starts its file pickers from this activity, so their results arrive
        // here and are handed on to the tabs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every fragment sees every result, so each one must check requestCode itself.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void readStoragePermissions(Activity context) {
        // 检查权限
        int permissionStorage = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request is made only when the permission is not yet granted; request code 1
        // identifies it in any permission-result callback.
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }


}
