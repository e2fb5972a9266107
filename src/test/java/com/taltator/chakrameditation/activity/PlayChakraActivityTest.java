/*
 * Robolectric checks of the play screen, opened at position 2 against a real AudioService that
 * Robolectric builds and hands to bindService. They cover the pager's size and start page, image
 * loading, the service start for each shown page, the handling of time broadcasts, the play/pause
 * button through the binding, the reload on a connectivity change, and the cleanup on destroy.
 */
package com.taltator.chakrameditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.activity.chakra.PlayChakraActivity;
import com.taltator.chakrameditation.activity.home.HomeActivity;
import com.taltator.chakrameditation.receiver.ConnectivityReceiver;
import com.taltator.chakrameditation.service.AudioService;
import com.taltator.chakrameditation.service.AudioServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PlayChakraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> service;
    private ActivityController<PlayChakraActivity> controller;
    private PlayChakraActivity activity;
    private ViewPager pager;

    @Before
    public void openAtTheThirdChakra() {
        // Launching the home screen first seeds the store, so the pager gets the seven chakras.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Registers the stream durations, so the shadow MediaPlayer can prepare the chakra URLs.
        AudioServiceTest.registerStreams();
        service = Robolectric.buildService(AudioService.class).create();
        // Without this, Robolectric's bindService has no binder to deliver; with it, the
        // activity's connection receives the real service, and audioService is set.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(PlayChakraActivity.class,
                new Intent(app, PlayChakraActivity.class).putExtra("position", 2)).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.viewPager);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The chakra id of the last start of AudioService (binding it is listed too, with no id).
     */
    private String startedId() {
        // The last start with an id wins. The bind intent carries no KEY_ID and is skipped.
        String id = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.hasExtra(AudioService.KEY_ID)) {
                id = intent.getStringExtra(AudioService.KEY_ID);
            }
        }
        return id;
    }

    private int playButtonArt() {
        ImageView button = activity.findViewById(R.id.btn_play_pause);
        // Compares the resource the drawable came from, to tell the play art from the pause art.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private boolean pagesShowImages() {
        // Only pages the pager has created are checked. With no pages the result is true, which is
        // why the image check also requires children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.imageView)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void pagerOpensAtThePosition() {
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void pagesShowTheirImagesFromStorage() throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about ten seconds, and runs the main looper
        // each time, because the images arrive asynchronously.
        for (int i = 0; i < 200 && !pagesShowImages(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(pager.getChildCount() > 0);
        assertTrue(pagesShowImages());
    }

    @Test
    public void theShownChakraPlaysOnOpeningAndAfterASwipe() {
        // The seeded ids run from position plus one: position 2 starts "3", and position 4 starts
        // "5".
        assertEquals("3", startedId());

        pager.setCurrentItem(4);
        assertEquals("5", startedId());
    }

    @Test
    public void showsTheRemainingTimeAndTheStoppedState() {
        TextView time = activity.findViewById(R.id.txt_time);

        app.sendBroadcast(new Intent(AudioService.str_receiver)
                .putExtra(AudioService.key_time, "04:59").putExtra(AudioService.key_is_active, true));
        idle();
        assertEquals("04:59", time.getText().toString());

        // Without a time extra, the inactive branch shows the stopped text, and the art follows
        // the static flag, which no playback has set here.
        app.sendBroadcast(new Intent(AudioService.str_receiver).putExtra(AudioService.key_is_active, false));
        idle();
        assertEquals(activity.getString(R.string.stopped), time.getText().toString());
        assertEquals(R.drawable.play, playButtonArt());
    }

    @Test
    public void playPauseButtonControlsTheBoundService() {
        // The activity's startService intent is only recorded, so it is delivered by hand to make
        // the service actually play.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle();
        assertTrue(AudioService.isPlay);
        View button = activity.findViewById(R.id.btn_play_pause);

        // Each click goes through the bound service and changes the art at once, with no broadcast
        // needed.
        button.performClick();
        assertFalse(AudioService.isPlay);
        assertEquals(R.drawable.play, playButtonArt());

        button.performClick();
        assertTrue(AudioService.isPlay);
        assertEquals(R.drawable.pause, playButtonArt());
    }

    @Test
    public void connectivityChangeReloadsThePagesWithoutRestartingTheSound() {
        // Cleared so that any start caused by the reload would show up afterwards.
        shadowOf(app).clearStartedServices();
        // Holds the old first page, so a rebuilt adapter can be seen as a different view.
        View page = pager.getChildAt(0);
        assertSame(activity, ConnectivityReceiver.connectivityReceiverListener);

        // The broadcast reaches the activity's registered ConnectivityReceiver, whose listener is
        // this activity, as asserted above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertNotSame(page, pager.getChildAt(0));
        assertEquals(2, pager.getCurrentItem());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void destroyUnregistersAndUnbinds() {
        controller.destroy();

        // Both receivers are gone and the one connection is unbound.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(ConnectivityReceiver.connectivityReceiverListener);
    }
}
