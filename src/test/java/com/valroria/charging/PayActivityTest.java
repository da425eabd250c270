/*
 * Checks that PayActivity's save button writes one .jpg into the public DCIM folder and toasts
 * that it did, but only once external storage is mounted.
 */
package com.valroria.charging;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void saveWritesTheImageToDcimOnlyWhenStorageIsMounted() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        activity.findViewById(R.id.save_img).performClick();
        // In the default storage state the click writes nothing and shows no toast; the folder may
        // not even exist.
        assertTrue(!dcim.exists() || dcim.list().length == 0);
        assertEquals(0, ShadowToast.shownToastCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.save_img).performClick();
        String[] saved = dcim.list();
        // Exactly one image file per click.
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpg"));
        assertEquals("图片已保存到DCIM文件夹", ShadowToast.getTextOfLatestToast());
    }
}
