/*
 * Tests ChargingService against simulated battery broadcasts. This class subscribes to the default
 * EventBus to collect the service's events, records every MediaPlayer the code creates, and reads
 * the shadow TextToSpeech's spoken list. Host sends each broadcast and idles the main looper, so
 * the service has handled it before the asserts run. The voice and heartbeat checks wait in real
 * time for work done off the main thread.
 */
package com.valroria.charging;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;

import com.valroria.charging.ui.BatteryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.valroria.charging.Host.battery;
import static com.valroria.charging.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every non-heartbeat action received, in order of arrival.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Released by the first heartbeat; later heartbeats change nothing.
     */
    private final CountDownLatch heartbeat = new CountDownLatch(1);

    @Subscribe
    public void onEvent(Event event) {
        if (event.getAction() == Actions.ACTION_SERVICE_HEARTBIT) {
            heartbeat.countDown();
        } else {
            states.add(event.getAction());
        }
    }

    @Before
    public void setUp() {
        // Each created player is kept, so a test counts plays by the list's size and inspects the
        // newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives every data source a 500 ms duration and no preparation delay; ShadowMediaPlayer
        // rejects a data source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // File descriptors have no equality, so fd-based sources are keyed by their offset. This
        // lets the asset and raw-resource sources the service builds equal the ones rebuilt here.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is one per process, so leaving this instance registered would let it
        // receive events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void runsInTheForegroundPostsEachBatteryStateAndBeatsEveryTenSeconds() throws Exception {
        ChargingService service = Robolectric.buildService(ChargingService.class).create().get();
        assertEquals(app.getString(R.string.t11),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());

        // Charging posts 1 and discharging posts 2; full posts no state event but shows the t12
        // toast, as the next two asserts check.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(Arrays.asList(1, 2), states);
        assertEquals(app.getString(R.string.t12), ShadowToast.getTextOfLatestToast());
        // Waits in real time, one second past the ten-second period, while nothing idles the main
        // looper, so the heartbeat must be posted from another thread.
        assertTrue(heartbeat.await(11, TimeUnit.SECONDS));
    }

    @Test
    public void batteryDetailsShowTheLastBroadcastsValues() {
        Robolectric.buildService(ChargingService.class).create();
        Host.broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 77)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200));

        // Shows the values of the last broadcast the service received: health as its raw code
        // (GOOD is 2), and the temperature from tenths of a degree cut to whole degrees, 325
        // giving 32°C. The voltage is shown with mV.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        assertEquals("2", text(activity, R.id.battery_health));
        assertEquals("77%", text(activity, R.id.current_percent));
        assertEquals("32°C", text(activity, R.id.battery_temp));
        assertEquals("Li-ion", text(activity, R.id.battery_tech));
        assertEquals("4200mV", text(activity, R.id.battery_capacity));
    }

    @Test
    public void aSoundPlaysOncePerChangeAndOnlyWithSoundOn() {
        Robolectric.buildService(ChargingService.class).create();
        // Sound is off by default, so a change creates no player.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(0, players.size());

        Setting.setEnableSound(app, true);
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        // A repeated status is not a change and creates no second player.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(1, players.size());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(2, players.size());
        battery(BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        // Not-charging followed by discharging adds only one player between them.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(3, players.size());
    }

    @Test
    public void theSoundIsAnOwnedStoreSoundTheDemoAssetOrAFile() throws Exception {
        String storeSound = app.getString(R.string.s3);
        Setting.setEnableSound(app, true);
        Setting.setMusicPath(app, storeSound);
        Robolectric.buildService(ChargingService.class).create();

        // not owned: taken as a file path, which cannot be played
        ShadowMediaPlayer.addException(DataSource.toDataSource(storeSound), new IOException());
        // While the sound is unowned, the store label is used as a file path; the exception
        // registered for that path makes setDataSource fail and the error toast show.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("音效播放错误，可能不是音频文件", ShadowToast.getTextOfLatestToast());

        Setting.addOwnSound(app, storeSound);
        // Once owned, the charge sound is the store sound; the discharge sound, still unset, plays
        // the demo.mp3 asset.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        AssetFileDescriptor demo = app.getAssets().openFd("demo.mp3");
        assertPlays(DataSource.toDataSource(demo.getFileDescriptor(), demo.getStartOffset(), demo.getLength()));

        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        MediaPlayer store = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app.getResources().openRawResourceFd(R.raw.music3)),
                shadowOf(store).getDataSource());
        // The store sound comes from a raw resource and is playing without a prepared notice,
        // unlike the asset and file sources.
        assertTrue(store.isPlaying());

        Setting.setUnChargeMusicPath(app, "/sdcard/out.mp3");
        // A set unplug path replaces the demo asset.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertPlays(DataSource.toDataSource("/sdcard/out.mp3"));
    }

    /**
     * Checks that the newest player uses the given source and is playing once told it is prepared.
     */
    private void assertPlays(DataSource source) {
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(source, shadowOf(player).getDataSource());
        shadowOf(player).invokePreparedListener(); // the device's notice that the player is prepared
        assertTrue(player.isPlaying());
    }

    @Test(timeout = 40000)
    public void withVoiceOnChargingStartsTheReportsOfEachRiseAndUnpluggingStopsThem() throws Exception {
        Setting.setEnableBatteryVoice(app, true);
        Host.batteryLevel(50);
        Robolectric.buildService(ChargingService.class).create();
        battery(BatteryManager.BATTERY_STATUS_CHARGING);

        Host.waitFor(() -> spoken().size() == 2, 10000);
        Host.batteryLevel(51);
        Host.waitFor(() -> spoken().size() == 3, 7000);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        Host.waitFor(() -> spoken().size() == 4, 7000);
        assertEquals(Arrays.asList("power voice alert starts", "50% charged", "51% charged", "quit"), spoken());
    }

    private static List<String> spoken() {
        // Null until the service has made a TextToSpeech, so the waits see an empty list instead
        // of failing.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? new ArrayList<>() : shadowOf(tts).getSpokenTextList();
    }
}
