/*
 * Robolectric tests that click the settings controls on MainActivityNew's third ViewPager page and
 * on SettingActivity. After each click they check the value stored in Setting, the view text
 * returned by text(...), the latest toast, the spoken text or the activity started. Each test
 * builds its activity with setup(), so it is created, started and resumed before any view is
 * clicked. File choices never open a picker screen: the started-for-result intent is caught
 * through the shadow activity and answered with receiveResult.
 */
package com.valroria.charging.ui;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import androidx.viewpager.widget.ViewPager;

import com.valroria.charging.Host;
import com.valroria.charging.R;
import com.valroria.charging.Setting;
import com.valroria.charging.events.SettingEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.valroria.charging.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsTabResetsSwitchesSpeaksAndShowsTheVoiceLanguages() {
        // Stored before the activity is built, so the page first shows a path other than demo.mp3
        // and the reset below has a visible effect.
        Setting.setMusicPath(RuntimeEnvironment.getApplication(), "/sdcard/a.mp3");
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);

        assertEquals("/sdcard/a.mp3", text(activity, R.id.path));
        // The reset must change both the stored path and the shown path back to demo.mp3, with
        // toast t2.
        activity.findViewById(R.id.reset_charging).performClick();
        assertEquals("demo.mp3", Setting.getMusicPath(activity));
        assertEquals("demo.mp3", text(activity, R.id.path));
        assertEquals(activity.getString(R.string.t2), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.reset_uncharging).performClick();
        assertEquals(activity.getString(R.string.t3), ShadowToast.getTextOfLatestToast());

        // The voice switch is clicked twice: the first click must store true with toast t4, the
        // second false with t5.
        activity.findViewById(R.id.enable_battery_voice).performClick();
        assertTrue(Setting.isEnableBatteryVoice(activity));
        assertEquals(activity.getString(R.string.t4), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.enable_battery_voice).performClick();
        assertFalse(Setting.isEnableBatteryVoice(activity));
        assertEquals(activity.getString(R.string.t5), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.enable_sound).performClick();
        assertTrue(Setting.isEnableSound(activity));

        // The test-voice click is expected to speak "42% charged", so the 42 has to be given
        // before the click.
        Host.batteryLevel(42);
        activity.findViewById(R.id.test_voice).performClick();
        // The engine made by the click is fetched through the shadow class, whose shadow records
        // the last text passed to speak.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("42% charged", shadowOf(tts).getLastSpokenText());
        // Only Locale.US is made available before the init callback is fired by hand; after it, cn
        // must show t10 and us t9.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine is ready
        assertEquals(activity.getString(R.string.t10), text(activity, R.id.cn));
        assertEquals(activity.getString(R.string.t9), text(activity, R.id.us));

        // The intent started by this click must target RingStoreActivity.
        activity.findViewById(R.id.sound_market).performClick();
        assertEquals(RingStoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFilePickedInTheSettingsTabIsStoredAndShown() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        ShadowActivity shadow = shadowOf(activity);

        // select must start the picker for result with request code 1, and select_uncharge with 2;
        // the code decides which path a result fills.
        activity.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // A cancelled result with no data must leave the path at its default demo.mp3.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("demo.mp3", Setting.getMusicPath(activity));
        // The picked path travels in the extra result_file_path.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", "/sdcard/a.mp3"));
        assertEquals("/sdcard/a.mp3", Setting.getMusicPath(activity));
        assertEquals("/sdcard/a.mp3", text(activity, R.id.path));

        activity.findViewById(R.id.select_uncharge).performClick();
        picker = shadow.getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", "/sdcard/b.mp3"));
        assertEquals("/sdcard/b.mp3", Setting.getUnChargeMusicPath(activity));
        assertEquals("/sdcard/b.mp3", text(activity, R.id.path_uncharge));
        // The charging path is still /sdcard/a.mp3, so a result for code 2 changes only the
        // uncharge path.
        assertEquals("/sdcard/a.mp3", Setting.getMusicPath(activity));
    }

    @Test
    public void settingScreenStoresThePickedFileTheVoiceSwitchAndShowsTheLanguages() {
        // SettingActivity is expected to use the same view ids and request code 2 as the tab.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.select_uncharge).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", "/sdcard/b.mp3"));
        assertEquals("/sdcard/b.mp3", Setting.getUnChargeMusicPath(activity));
        assertEquals("/sdcard/b.mp3", text(activity, R.id.path_uncharge));

        activity.findViewById(R.id.enable_battery_voice).performClick();
        assertTrue(Setting.isEnableBatteryVoice(activity));
        assertEquals(activity.getString(R.string.t4), ShadowToast.getTextOfLatestToast());

        // The checks follow the post at once, so the activity must handle action 4 during post.
        // Content "cn:true,us:false" gives t9 in cn and t10 in us, the reverse of the tab result
        // after init.
        SettingEvent event = new SettingEvent();
        event.setAction(4);
        event.setContent("cn:true,us:false");
        EventBus.getDefault().post(event);
        assertEquals(activity.getString(R.string.t9), text(activity, R.id.cn));
        assertEquals(activity.getString(R.string.t10), text(activity, R.id.us));
    }
}
