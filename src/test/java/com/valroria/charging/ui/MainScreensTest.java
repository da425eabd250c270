/*
 * Checks the two main screens, MainActivityNew's first tab and the older MainActivity. It posts
 * the service's Event codes on the default EventBus, reads the views they change, then clicks the
 * buttons that open other screens. The battery level and charge sound path are set before setup so
 * the first read shows them; the discharge sound, left unset, shows as demo.mp3.
 */
package com.valroria.charging.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.valroria.charging.ChargingService;
import com.valroria.charging.Event;
import com.valroria.charging.Host;
import com.valroria.charging.MainActivity;
import com.valroria.charging.R;
import com.valroria.charging.Setting;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.valroria.charging.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Test
    public void mainTabShowsTheBatteryTheSoundsAndTheServiceState() {
        Host.batteryLevel(64);
        Setting.setMusicPath(RuntimeEnvironment.getApplication(), "/sdcard/in.mp3");
        ActivityController<MainActivityNew> screen = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew activity = screen.get();

        assertEquals("64%", text(activity, R.id.battery_percent));
        assertEquals("/sdcard/in.mp3", text(activity, R.id.charging_sound));
        assertEquals("demo.mp3", text(activity, R.id.uncharging_sound));
        assertEquals(activity.getString(R.string.t43), text(activity, R.id.sound_stauts));
        assertStatus(activity);
        assertOpens(activity, R.id.more, BatteryActivity.class);
        assertOpens(activity, R.id.ring_store, RingStoreActivity.class);

        MainFragment tab = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Destroying the activity must unregister its first fragment from the process-wide bus; a
        // fragment left registered would keep receiving events after it is gone.
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void olderMainScreenShowsTheStatusAndOpensSettingsAndTheStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The older screen hides its action bar and starts ChargingService itself.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(ChargingService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertStatus(activity);
        assertOpens(activity, R.id.more, SettingActivity.class);
        assertOpens(activity, R.id.ring_store, RingStoreActivity.class);
    }

    /**
     * Code 1 shows the charging view and 2 hides it as GONE; 3 sets the service status to t8 with
     * the heart_ok image. Each assert runs right after its post, so delivery must finish before
     * post returns.
     */
    private static void assertStatus(Activity activity) {
        View charging = activity.findViewById(R.id.charging);
        post(1);
        assertEquals(View.VISIBLE, charging.getVisibility());
        post(2);
        assertEquals(View.GONE, charging.getVisibility());
        post(3);
        assertEquals(activity.getString(R.string.t8), text(activity, R.id.service_status));
        ImageView heart = activity.findViewById(R.id.heart);
        assertEquals(R.drawable.heart_ok, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    private static void post(int action) {
        Event event = new Event();
        event.setAction(action);
        EventBus.getDefault().post(event);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the activity
     * this click started.
     */
    private static void assertOpens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
