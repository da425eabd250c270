/*
 * Plays the device's part in the tests: it sets the battery capacity that BatteryManager reports,
 * sends ACTION_BATTERY_CHANGED broadcasts, and runs the main looper, whose queued work otherwise
 * waits until idled.
 */
package com.valroria.charging;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in the tests: battery state, broadcasts, and the main looper running.
 */
public class Host {

    public static void batteryLevel(int percent) {
        BatteryManager battery = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    public static void broadcast(Intent batteryChanged) {
        RuntimeEnvironment.getApplication().sendBroadcast(batteryChanged);
        // Delivery to registered receivers is queued on the main looper, so idling here makes them
        // run before this returns.
        idle();
    }

    public static void battery(int status) {
        // Carries only the status extra; the other battery extras are absent.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that a background thread posts. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms and idles between polls, so tasks posted from background threads run;
        // the final assert fails the test on timeout.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
