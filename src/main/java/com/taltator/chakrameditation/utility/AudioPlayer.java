/*
 * Plays one local audio file at a time through a single MediaPlayer, looping it once it is ready.
 * play() first tears down any earlier player, opens the file by descriptor and prepares in the
 * background. The prepared callback starts playback and sets the two flags that resume, pause and
 * playPause check. stop() releases the player and clears both flags, and the completion listener
 * also calls it before notifying the caller.
 */
package com.taltator.chakrameditation.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class AudioPlayer {

private MediaPlayer mMediaPlayer;
private boolean isPlay;
private boolean isPrepared;

private String TAG = AudioPlayer.class.getName();

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlay=false;
        isPrepared=false;
    }

    public void play(Context mContext, String file_path,AudioPlayerEvent audioPlayerEvent) {
        try {
            // Releases any earlier player first, so starting a new file never leaves a second
            // MediaPlayer alive.
            stop();
            File file = new File(file_path);
            FileInputStream fileInputStream = new FileInputStream(file);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(fileInputStream.getFD());
            // The player holds its own reference once setDataSource returns, so the stream can be
            // closed here.
            fileInputStream.close();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stop();
                    if(audioPlayerEvent != null) {
                        audioPlayerEvent.onCompleted();
                    }
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                    mMediaPlayer.setLooping(true);
                    isPlay=true;
                    isPrepared=true;
                    if (audioPlayerEvent != null) {
                        audioPlayerEvent.onPrepared();
                    }
                }
            });
            // Returns at once; isPrepared stays false until onPrepared runs, so resume and
            // playPause do nothing in the meantime.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures such as a missing file are only logged; isPrepared is already false from
            // the stop() call above.
            Log.e(TAG, "play: "+e );
            isPlay=false;
        }
    }

    public void resume() {
        // Restarts only a paused player whose preparation has finished.
        if (mMediaPlayer != null && isPrepared && !isPlay) {
            mMediaPlayer.start();
            isPlay=true;
        }
    }

    public int getAudioSessionId() {
        // No player exists before play() or after stop(), so -1 is returned.
        if (mMediaPlayer == null)
            return -1;
        else
            return mMediaPlayer.getAudioSessionId();
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            isPlay=false;
        }
    }
    public void playPause() {
        if (mMediaPlayer != null) {
            if (isPlay) {
                mMediaPlayer.pause();
                isPlay=false;
            }else if (isPrepared) {
                mMediaPlayer.start();
                isPlay=true;
            }
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    public interface AudioPlayerEvent {
        void onCompleted();
        void onPrepared();
    }
}
