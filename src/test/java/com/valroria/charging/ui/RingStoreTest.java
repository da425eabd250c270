/*
 * Drives the ring store and the owned-sounds tab through their list rows. Play starts a preview,
 * buy runs a payment whose outcome follows PayTask's result status, and use opens a dialog that
 * sets the charge or discharge sound. Owned sounds are seeded through Setting before each screen
 * is built, and every MediaPlayer created is recorded so a preview can be checked. Payments finish
 * off the main thread, so the tests wait with Host.waitFor until the toast or the owned state
 * appears.
 */
package com.valroria.charging.ui;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.valroria.charging.Host;
import com.valroria.charging.R;
import com.valroria.charging.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RingStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every player is recorded, and every source gets 500 ms of media with no preparation
        // delay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // The tests rely on status 6001 giving a cancelled payment and 9000 a completed one;
        // restoring 6001 makes the next test start with cancels.
        PayTask.setResultStatus("6001");
    }

    @Test
    public void storeListsItsSoundsPlaysAPreviewAndSellsThem() throws Exception {
        // Owned beforehand, to check that buying another sound keeps it.
        Setting.addOwnSound(app, app.getString(R.string.s2));
        ActivityController<RingStoreActivity> store = Robolectric.buildActivity(RingStoreActivity.class).setup();
        RecyclerView list = store.get().findViewById(R.id.recycle);
        // 48 rows, the first labelled s1.
        assertEquals(48, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(app.getString(R.string.s1), ((TextView) row.findViewById(R.id.label)).getText().toString());

        row.findViewById(R.id.play).performClick();
        assertTrue(players.get(0).isPlaying());
        row.findViewById(R.id.play).performClick();
        // A second tap while the preview plays shows the busy toast, which names the sound by its
        // row index.
        assertEquals("音效0 正在播放，请勿点击", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.buy).performClick();
        // Waiting idles the looper until the cancel toast shows, and a cancel leaves s1 unowned.
        Host.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(Setting.isOwnSound(app, app.getString(R.string.s1)));

        PayTask.setResultStatus("9000");
        row.findViewById(R.id.buy).performClick();
        // Status 9000 adds s1 to the owned sounds, toasts that the app must restart, and keeps s2.
        Host.waitFor(() -> Setting.isOwnSound(app, app.getString(R.string.s1)), 5000);
        assertTrue(ShadowToast.showedToast("支付完成，请重新启动APP"));
        assertTrue(Setting.isOwnSound(app, app.getString(R.string.s2)));
        store.destroy();
    }

    @Test
    public void anOwnedStoreSoundShowsUseWhoseDialogSetsTheChargeOrUnchargeSound() {
        Setting.addOwnSound(app, app.getString(R.string.s2));
        RingStoreActivity store = Robolectric.buildActivity(RingStoreActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.recycle);
        // A hidden button has zero width: the unowned first row hides use, and the owned second
        // row hides buy.
        assertEquals(0, list.getChildAt(0).findViewById(R.id.use).getLayoutParams().width);
        assertEquals(0, list.getChildAt(1).findViewById(R.id.buy).getLayoutParams().width);

        list.getChildAt(1).findViewById(R.id.use).performClick();
        assertChooses(app.getString(R.string.s2));
    }

    @Test
    public void ownSoundsTabListsOwnedSoundsPlaysThemAndRemindsWhenSoundIsOff() {
        Setting.addOwnSound(app, app.getString(R.string.s5));
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = activity.findViewById(R.id.recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(app.getString(R.string.s5), ((TextView) row.findViewById(R.id.label)).getText().toString());
        assertEquals(0, row.findViewById(R.id.buy).getLayoutParams().width);

        row.findViewById(R.id.play).performClick();
        assertTrue(players.get(players.size() - 1).isPlaying());
        row.findViewById(R.id.use).performClick();
        assertChooses(app.getString(R.string.s5));
        // Sound is off by default, so choosing a sound also reminds the user to switch it on in
        // settings; the toast ends with the sound's label.
        assertEquals("请在设置界面打开充电音效开关" + app.getString(R.string.s5), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Charge and uncharge on the same dialog each set their own path; cancel closes it.
     */
    private void assertChooses(String sound) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.charge).performClick();
        assertEquals(sound, Setting.getMusicPath(app));
        dialog.findViewById(R.id.uncharge).performClick();
        assertEquals(sound, Setting.getUnChargeMusicPath(app));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aClosedStoreTakesNoPartInALaterPurchase() throws Exception {
        ActivityController<RingStoreActivity> first = Robolectric.buildActivity(RingStoreActivity.class).setup();
        ((RecyclerView) first.get().findViewById(R.id.recycle)).getChildAt(0).findViewById(R.id.buy).performClick();
        Host.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Runs the full pause, stop and destroy sequence to end the first store.
        first.pause().stop().destroy();

        RingStoreActivity second = Robolectric.buildActivity(RingStoreActivity.class).setup().get();
        PayTask.setResultStatus("9000");
        ((RecyclerView) second.findViewById(R.id.recycle)).getChildAt(2).findViewById(R.id.buy).performClick();
        Host.waitFor(() -> Setting.isOwnSound(app, app.getString(R.string.s3)), 5000);
        // Only the second store's sound, s3 in row 2, is bought; the first store's earlier attempt
        // on s1 takes no part in the later success.
        assertFalse(Setting.isOwnSound(app, app.getString(R.string.s1)));
    }
}
