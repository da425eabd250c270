/*
 * Checks MainActivityNew's start-up: three tabs labelled t44, t45 and t42, each switching the
 * ViewPager to its page. It also checks that ChargingService was started, storage read permission
 * was requested, and a billing client was set up on MyBillingImpl's static instance.
 */
package com.valroria.charging.ui;

import android.Manifest;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valroria.charging.ChargingService;
import com.valroria.charging.MyBillingImpl;
import com.valroria.charging.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    @Test
    public void startShowsThreeTabsStartsTheServiceAndSetsUpBilling() {
        // The instance is static and outlives earlier activities; clearing it proves this activity
        // creates it.
        MyBillingImpl.instance = null;
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewPager);
        android.view.ViewGroup tabs = activity.findViewById(R.id.spaceTabLayout);
        int[] labels = {R.string.t44, R.string.t45, R.string.t42};
        // Clicks from the last tab down, so each click moves the pager away from the page it was
        // on; starting at tab 0, the current page, would prove nothing.
        for (int i = 2; i >= 0; i--) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(activity.getString(labels[i]), tab.getText().toString());
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(ChargingService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNotNull(MyBillingImpl.instance.getBillingClient());
    }
}
