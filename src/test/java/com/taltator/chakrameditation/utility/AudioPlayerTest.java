/*
 * Robolectric checks of AudioPlayer's play, pause, resume, toggle and stop, and of its
 * AudioPlayerEvent callbacks. Every data source is reported as one second long. The prepared and
 * completed counters record the callbacks, and the private mMediaPlayer field is read by
 * reflection to check the shadow player's state.
 */
package com.taltator.chakrameditation.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final AudioPlayer player = new AudioPlayer();
    private int prepared;
    private int completed;
    private final AudioPlayer.AudioPlayerEvent events = new AudioPlayer.AudioPlayerEvent() {
        @Override
        public void onCompleted() {
            completed++;
        }

        @Override
        public void onPrepared() {
            prepared++;
        }
    };

    @Before
    public void everyFileLastsASecond() {
        // Runs before each check, so any path, real or not, is given a one-second duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void play(String path) {
        player.play(RuntimeEnvironment.getApplication(), path, events);
        // Running the main looper lets the prepare callback and the start arrive before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playFile() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chakra.mp3");
        // Fails if the cache file already exists.
        assertTrue(file.createNewFile());
        play(file.getPath());
    }

    private MediaPlayer mediaPlayer() {
        // The field is read by name, so renaming it breaks these checks.
        return ReflectionHelpers.getField(player, "mMediaPlayer");
    }

    private State state() {
        return shadowOf(mediaPlayer()).getState();
    }

    @Test
    public void playPreparesAFileAndLoopsIt() throws IOException {
        playFile();

        assertEquals(1, prepared);
        assertTrue(player.isPlay());
        assertEquals(State.STARTED, state());
        assertTrue(mediaPlayer().isLooping());
    }

    @Test
    public void aMissingFileIsOnlyLogged() {
        play("/no/such/file.mp3");

        // Neither callback fires for the missing file, and nothing plays.
        assertEquals(0, prepared + completed);
        assertFalse(player.isPlay());
        // -1 is the session id reported when no player is held, as after a failure, a stop or a
        // completion in these checks.
        assertEquals(-1, player.getAudioSessionId());
    }

    @Test
    public void pauseToggleResumeAndStop() throws IOException {
        playFile();

        player.pause();
        assertEquals(State.PAUSED, state());
        player.resume();
        assertEquals(State.STARTED, state());
        player.playPause();
        assertEquals(State.PAUSED, state());
        assertFalse(player.isPlay());
        player.playPause();
        assertEquals(State.STARTED, state());
        assertTrue(player.isPlay());

        player.stop();
        assertFalse(player.isPlay());
        assertEquals(-1, player.getAudioSessionId());
    }

    @Test
    public void completionReleasesThePlayerAndTellsTheListener() throws IOException {
        playFile();

        // Simulates the end of the file.
        shadowOf(mediaPlayer()).invokeCompletionListener();

        assertEquals(1, completed);
        // Completion releases the player, so the session id falls back to -1.
        assertEquals(-1, player.getAudioSessionId());
    }
}
