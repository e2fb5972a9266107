/*
 * Robolectric checks of AudioService, driven through startCommand intents. Streams come from the
 * shadow MediaPlayer, a receiver collects the time broadcasts, and reflection reads the service's
 * mediaPlayer field. They cover looping foreground playback and its notification, the half-second
 * broadcasts, the notification actions, switching by id, pausing during calls, and an id that is
 * not a number.
 */
package com.taltator.chakrameditation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.activity.home.HomeActivity;
import com.taltator.chakrameditation.model.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private ServiceController<AudioService> controller;
    private AudioService service;

    /**
     * Registers each chakra's stream with a duration, as the device would know it: five minutes,
     * and one hour, one minute and a second for chakra 7.
     */
    public static void registerStreams() {
        // Ids 1 to 7 match the seeded chakras. Chakra 7's 3,661,000 ms runs past an hour, so it
        // takes the h:mm:ss format.
        for (int id = 1; id <= 7; id++) {
            ShadowMediaPlayer.addMediaInfo(stream(id),
                    new ShadowMediaPlayer.MediaInfo(id == 7 ? 3_661_000 : 300_000, 0));
        }
    }

    @Before
    public void setUp() {
        // Seeds the store, so the service can find the chakras by id.
        Robolectric.buildActivity(HomeActivity.class).setup();
        registerStreams();
        // Registered before the service is created, so no broadcast is missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(AudioService.str_receiver));
        controller = Robolectric.buildService(AudioService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void send(Intent intent) {
        controller.withIntent(intent).startCommand(0, 1);
        // idle(0) runs only tasks that are due now, so timed broadcasts appear only when a test
        // advances the clock.
        idle(0);
    }

    private void start(String id) {
        send(new Intent().putExtra(AudioService.KEY_ID, id));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MediaPlayer player() {
        // Reads a private field by its name, so renaming the field breaks these checks.
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    private State state() {
        return shadowOf(player()).getState();
    }

    private static DataSource stream(int id) {
        // Must equal the data source the service sets: AppConfig's sound URL, the id, then
        // ".mp3?alt=media".
        return DataSource.toDataSource(new AppConfig().getSoundUrl() + id + ".mp3?alt=media");
    }

    private View notificationView() {
        // Inflates the big content view of notification 10 to read its widgets.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
        return notification.bigContentView.apply(app, null);
    }

    private int playButtonArt() {
        return shadowOf(((ImageView) notificationView().findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startPlaysTheChakraInALoopInTheForeground() {
        start("3");

        assertEquals(State.STARTED, state());
        assertTrue(player().isLooping());
        assertEquals(stream(3), shadowOf(player()).getDataSource());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        View view = foreground.bigContentView.apply(app, null);
        assertEquals("Solar Plexus", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
        // The 300,000 ms stream shows as "05:00".
        assertEquals("05:00", ((TextView) view.findViewById(R.id.txt_run_time)).getText().toString());
        assertEquals(R.drawable.pause, shadowOf(((ImageView) view.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_close, shadowOf(((ImageView) view.findViewById(R.id.btn_close)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void broadcastsTheRemainingTimeEveryHalfSecond() {
        start("7");
        idle(500);
        idle(500);

        // Two half-second steps give exactly two broadcasts.
        assertEquals(2, broadcasts.size());
        // Both read 1:01:00: stringForTime truncates, for example, 3,660,500 ms to 3660 s.
        assertEquals("1:01:00", broadcasts.get(0).getStringExtra(AudioService.key_time));
        assertEquals("1:01:00", broadcasts.get(1).getStringExtra(AudioService.key_time));
        assertTrue(broadcasts.get(1).getBooleanExtra(AudioService.key_is_active, false));
    }

    @Test
    public void notificationActionsPausePlayAndClose() {
        start("3");

        // Each action is followed by half a second of clock before the player state and the
        // notification art are read.
        send(new Intent(AudioService.ACTION_PAUSE));
        idle(500);
        assertEquals(State.PAUSED, state());
        assertEquals(R.drawable.play, playButtonArt());

        send(new Intent(AudioService.ACTION_PLAY));
        idle(500);
        assertEquals(State.STARTED, state());
        assertEquals(R.drawable.pause, playButtonArt());

        broadcasts.clear();
        // Close sends one inactive broadcast, removes every notification and stops the service.
        send(new Intent(AudioService.ACTION_CLOSE));
        assertEquals(1, broadcasts.size());
        assertFalse(broadcasts.get(0).getBooleanExtra(AudioService.key_is_active, true));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aNewIdSwitchesTheSoundAndTheSameIdKeepsIt() {
        start("3");
        // A second start with the same id, under a new start id, leaves the player playing.
        controller.withIntent(new Intent().putExtra(AudioService.KEY_ID, "3")).startCommand(0, 2);
        assertEquals(State.STARTED, state());

        start("5");
        assertEquals(State.STARTED, state());
        assertEquals(stream(5), shadowOf(player()).getDataSource());
        // The static chakra follows the switch to id 5.
        assertEquals("Throat", AudioService.getChakra().getSoundId());
    }

    @Test
    public void callsPauseAndIdleResumesUntilTheServiceIsDestroyed() {
        start("3");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

        // Ringing and off-hook pause the sound, and idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, state());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, state());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(State.PAUSED, state());

        controller.destroy();
        // Reads the shadow's private registration map; once the service is destroyed, its
        // package-visible listener must be gone from it.
        Map<PhoneStateListener, Integer> listeners = ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations");
        assertFalse(listeners.containsKey(service.phoneStateListener));
    }

    @Test
    public void anIdThatIsNoNumberPlaysNothing() {
        // An id that is not a number leaves the player idle and puts up no foreground
        // notification.
        start("three");

        assertEquals(State.IDLE, state());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
