package com.valroria.charging.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valroria.charging.R;
import com.valroria.charging.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTabPickerTest {

    @Test
    public void aFilePickedInTheSettingsTabIsStoredAndShown() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("demo.mp3", Setting.getMusicPath(activity));
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", "/sdcard/a.mp3"));
        assertEquals("/sdcard/a.mp3", Setting.getMusicPath(activity));
        assertEquals("/sdcard/a.mp3", ((TextView) activity.findViewById(R.id.path)).getText().toString());

        activity.findViewById(R.id.select_uncharge).performClick();
        picker = shadow.getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", "/sdcard/b.mp3"));
        assertEquals("/sdcard/b.mp3", Setting.getUnChargeMusicPath(activity));
        assertEquals("/sdcard/b.mp3", ((TextView) activity.findViewById(R.id.path_uncharge)).getText().toString());
        assertEquals("/sdcard/a.mp3", Setting.getMusicPath(activity));
    }
}
