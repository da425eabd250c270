/*
 * Starts the app under Robolectric the way a device would and dumps what it shows. It builds the
 * launcher activity and hands the service intent that activity started to a built ChargingService.
 * It then lets ten seconds of main-looper time pass, prints every visible non-empty text in the
 * window and renders the window into a PNG.
 */
package com.valroria.charging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroria.charging.ui.MainActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as a device would: the launcher activity, then the service it
 * asked for, on a phone-sized screen with the battery at 80%. Prints the texts on the screen and
 * saves it to target/launch.png.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so its first battery read sees 80%.
        Host.batteryLevel(80);
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(ChargingService.class, service).create().startCommand(0, 1);
        // Advances the paused main looper's clock by ten seconds, running every task due in that
        // span, such as delayed posts from the activity and the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // setup() has already measured and laid out the decor view; a zero width or height here
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/launch.png");
    }

    private static void print(View view) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
