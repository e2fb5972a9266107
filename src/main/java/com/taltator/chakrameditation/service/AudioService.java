/*
 * Streams a chakra sound in a service. An intent with an id extra loads that Chakra from Realm and
 * streams its file from the configured sound URL, while intents with play, pause or close actions
 * come from the notification buttons. Once the player is prepared, playback loops in the
 * foreground and a handler ticks every 500 ms, broadcasting the remaining time and refreshing the
 * notification. The static fields isPlay, isPause, chakra, lengthOfAudio and temp_content_id share
 * state with other components, and a phone-state listener pauses playback during calls.
 */
package com.taltator.chakrameditation.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.activity.home.HomeActivity;
import com.taltator.chakrameditation.constant.ConstantMethod;
import com.taltator.chakrameditation.model.AppConfig;
import com.taltator.chakrameditation.model.Chakra;
import com.taltator.chakrameditation.realm.RealmHelper;

public class AudioService extends Service implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private static final String TAG = AudioService.class.toString();
    /**
     * Built during construction on the main thread, so the tick runnable runs there too.
     */
    private Handler handler = new Handler();
    /**
     * Tick interval in milliseconds for the remaining-time broadcast and the notification refresh.
     */
    private static final int delay = 500;
    /**
     * key_time and key_is_active are the extras updateRunTime puts on the broadcast whose action
     * is str_receiver.
     */
    public static final String key_time = "time";
    public static final String key_is_active = "is_active";
    public static final String key_is_finish = "is_finish";
    public static final String str_receiver = "audioService";
    public static final String KEY_IS_PLAY = "isPlay";
    /**
     * Extra read by onStartCommand as the Chakra id, sent as a string and parsed to an int.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TEMP_FREE = "is_temp_free";

    /**
     * Actions carried by the notification's play/pause and close buttons and handled in
     * onStartCommand.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_CLOSE = "action_close";

    /**
     * isPlay is true while audio runs; isPause is set after a pause, a stop, an error or a switch
     * to a new item.
     */
    public static boolean isPlay = false;
    public static boolean isPause = false;

    private static final String LOG_TAG = "BoundService";
    private MediaPlayer mediaPlayer;
    private Intent intent;
    private String content_id;
    private RealmHelper realmHelper;
    public static Chakra chakra;
    /**
     * Duration in milliseconds, set in onPrepared; while it is 0, playAudio and the resume path in
     * onStartCommand do nothing and no time is broadcast.
     */
    public static int lengthOfAudio = 0;
    /**
     * Id of the item last requested; "0" makes the next start intent load a fresh source.
     */
    public static String temp_content_id = "0";
    private NotificationManager mNotificationManager;
    /**
     * Serves both as the notification id and as the request code of the button PendingIntents.
     */
    private int NOTIFY_ID = 10;
    /**
     * Built once, then reused so each tick only updates its contents.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Broadcast as key_is_active; false after a stop and while a new item is loading.
     */
    private boolean isActive = true;
    private AppConfig appConfig;
    /**
     * Records whether a call interrupted playback, so that when the line goes idle only audio the
     * call paused is resumed.
     */
    private boolean isPausedByCall = false;

    /**
     * Lets bound clients call this service instance directly.
     */
    public class MyBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        realmHelper = new RealmHelper(this);
        // Read once here; addDataSource takes the base sound URL from it.
        appConfig = realmHelper.getAppConfig();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // One intent reused for every progress broadcast, with its extras overwritten on each
        // tick.
        intent = new Intent(str_receiver);
        isPlay = false;

        isActive = true;

        // Pauses on ringing or off-hook and, if the call paused it, resumes on idle.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static Chakra getChakra() {
        return chakra;
    }

    private IBinder mBinder = new MyBinder();

    /**
     * An intent with an action comes from a notification button; an intent with no action but with
     * extras selects an item. Any exception, such as a non-numeric id, is logged, and the start
     * mode is Service's default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ACTION_PLAY)) {
                    playAudio();
                } else if (intent.getAction().equals(ACTION_PAUSE)) {
                    pauseAudio();
                } else if (intent.getAction().equals(ACTION_CLOSE)) {
                    stopService();
                }
            } else {
                if (intent.getExtras() != null) {
                    isActive = true;
                    content_id = intent.getExtras().getString(KEY_ID, "0");
                    chakra = realmHelper.getChakraItemById(Integer.parseInt(content_id));
                    // For example, with temp_content_id "3", a request for "5" takes this branch;
                    // a second request for "5" skips it.
                    if (!temp_content_id.equalsIgnoreCase(content_id)) {
                        temp_content_id = "0";
                        isPlay = false;
                        isPause = true;
                        isActive = false;
                        lengthOfAudio = 0;
                        handler.removeCallbacksAndMessages(null);
                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(NOTIFY_ID);
                        }
                        startPlayWithCurrentItem();
                    }
                    // For a new item lengthOfAudio was just zeroed, so this only resumes an item
                    // that was already prepared; a new item starts later from onPrepared.
                    if (lengthOfAudio != 0) {
                        try {
                            mediaPlayer.start();
                            isPause = false;
                        } catch (Exception e) {
                            Log.e(TAG, "onStartCommand: " + e);
                        }
                    }
                    // Recorded after the comparison so that the next intent with this id counts as
                    // a repeat.
                    temp_content_id = content_id;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onStartCommand: " + e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Clears shared state, stops and resets the player, and cancels the ticks. It sends one last
     * broadcast, with key_is_active false, before lengthOfAudio is zeroed, because updateRunTime
     * sends nothing once it is 0; then it leaves the foreground and stops the service.
     */
    public void stopService() {
        try {
            temp_content_id = "0";
            content_id = "0";
            isPlay = false;
            isPause = true;
            isActive = false;
            mediaPlayer.stop();
            mediaPlayer.reset();

            handler.removeCallbacksAndMessages(null);
            updateRunTime();

            lengthOfAudio = 0;
            stopForeground(true);
            // This is the Context method taking an Intent, not this class's method of the same
            // name, and it stops this service.
            stopService(new Intent(this, AudioService.class));
            mNotificationManager.cancel(NOTIFY_ID);
        } catch (Exception e) {
            Log.e(TAG, "stopService: " + e);
        }
    }

    public void startPlayWithCurrentItem() {
        try {
            addDataSource();
        } catch (Exception e) {
            Log.e(TAG, "startPlayWithCurrentItem: " + e);
        }
    }

    /**
     * Resets the player before setting the source, because MediaPlayer accepts setDataSource only
     * from the idle state. prepareAsync returns at once, and playback begins in onPrepared.
     */
    private void addDataSource() {
        try {
            isPlay = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            // For example, base "B" and id 4 give "B4.mp3?alt=media"; a null appConfig or chakra
            // throws here, and the exception is only logged.
            String soundUrl = appConfig.getSoundUrl() + chakra.getId() + ".mp3?alt=media";
            mediaPlayer.setDataSource(soundUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e(TAG, "addDataSource: " + e);
            e.printStackTrace();
        }
    }

    public int getAudioSessionId() {
        // Returns -1 when no player exists.
        if (mediaPlayer == null) {
            return -1;
        } else {
            return mediaPlayer.getAudioSessionId();
        }
    }

    /**
     * While a duration is known, broadcasts the remaining time (duration minus position) as text,
     * along with isActive. For example, a duration of 60000 and a position of 15000 send the text
     * for 45000 ms. It also sets isPlay to the opposite of isPause.
     */
    public void updateRunTime() {
        try {
            int mediaPos = mediaPlayer.getCurrentPosition();
            isPlay = !isPause;
            if (lengthOfAudio != 0) {
                intent.putExtra(key_time, ConstantMethod.stringForTime(lengthOfAudio - mediaPos));
                intent.putExtra(key_is_active, isActive);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "updateRunTime: " + e);
        }
    }

    /**
     * Does nothing until onPrepared has set lengthOfAudio; after that it starts looping playback,
     * the ticks and the foreground notification.
     */
    public void playAudio() {
        try {
            if (lengthOfAudio != 0) {
                isPlay = true;
                isPause = false;
                isActive = true;
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                updateSeekProgress();
                startForeground();
            }
        } catch (Exception e) {
            Log.e(TAG, "playAudio: " + e);
        }
    }

    /**
     * The runnable posts itself again each run, so ticks continue until
     * handler.removeCallbacksAndMessages(null) clears them; pauseAudio leaves them running.
     */
    private void updateSeekProgress() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRunTime();
                    updateNotification();
                    handler.postDelayed(this, delay);
                }
            }, delay);
        } catch (Exception e) {
            Log.e(TAG, "updateSeekProgress: " + e);
        }
    }

    /**
     * Acts only while isPlay is true, so pausing twice, or before playback starts, changes
     * nothing.
     */
    public void pauseAudio() {
        try {
            if (isPlay) {
                mediaPlayer.pause();
                isPause = true;
                isPlay = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "pauseAudio: " + e);
        }
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // The OR keeps the flag set when ringing is followed by off-hook: by then isPlay
                // is already false, yet playback must still resume when the line goes idle.
                isPausedByCall = isPausedByCall || isPlay;
                pauseAudio();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (isPausedByCall) {
                    isPausedByCall = false;
                    playAudio();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                isPausedByCall = isPausedByCall || isPlay;
                pauseAudio();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Moves the service to the foreground with its notification; a failure is logged instead of
     * thrown.
     */
    private void startForeground() {
        try {
            startForeground(NOTIFY_ID, createNotification());
        } catch (Exception e) {
            Log.e(TAG, "startForeground: " + e);
        }
    }

    /**
     * Marks playback as paused and sends a tick; returning false makes MediaPlayer also call
     * onCompletion, which does nothing here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError: " + what);
        isPlay = false;
        isPause = true;
        updateRunTime();
        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.v(LOG_TAG, "in onBind");
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(LOG_TAG, "in onRebind");
        super.onRebind(intent);
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(LOG_TAG, "in onUnbind");
        return true;
    }

    /**
     * Runs the full stop before releasing the player, so the player is never used after release,
     * and then stops listening for call-state changes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService();
        mediaPlayer.release();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Skips the update when createNotification failed and returned null.
     */
    private void updateNotification() {
        Notification notification = createNotification();
        if (notification != null) {
            mNotificationManager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * Rebuilds the notification on every tick with the Chakra soundId as title, the play/pause
     * state, the remaining time and a close button. From Android O on, the channel named after the
     * app is created each time; creating an existing channel again is allowed. Returns null after
     * logging any exception.
     */
    private Notification createNotification() {
        try {
            String strTitle = "";
            if (chakra != null) {
                strTitle = chakra.getSoundId();
            }
            String strChannelName = getString(R.string.app_name);
            Intent i = new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(strChannelName, strChannelName, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(strChannelName);
                notificationChannel.setLightColor(Color.RED);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            RemoteViews myNotificationView = new RemoteViews(getPackageName(), R.layout.row_item_notificaiton_player);
            myNotificationView.setTextViewText(R.id.txt_title, strTitle);
            // While playing, the button shows pause and sends ACTION_PAUSE; otherwise it shows
            // play and sends ACTION_PLAY.
            if (isPlay) {
                myNotificationView.setImageViewResource(R.id.btn_play, R.drawable.pause);
            } else {
                myNotificationView.setImageViewResource(R.id.btn_play, R.drawable.play);
            }

            Intent playIntent = new Intent(this, AudioService.class);
            if (isPlay) {
                playIntent.setAction(ACTION_PAUSE);
            } else {
                playIntent.setAction(ACTION_PLAY);
            }

            // The play/pause and close intents share a request code but differ in action, so the
            // system keeps them as separate PendingIntents.
            PendingIntent ppIntent = PendingIntent.getService(this, NOTIFY_ID, playIntent, 0);
            myNotificationView.setOnClickPendingIntent(R.id.btn_play, ppIntent);

            myNotificationView.setTextViewText(R.id.txt_run_time, ConstantMethod.stringForTime(lengthOfAudio - mediaPlayer.getCurrentPosition()));

            myNotificationView.setImageViewResource(R.id.btn_close, R.drawable.icon_close);

            Intent closeIntent = new Intent(this, AudioService.class);
            closeIntent.setAction(ACTION_CLOSE);
            PendingIntent cIntent = PendingIntent.getService(this, NOTIFY_ID, closeIntent, 0);
            myNotificationView.setOnClickPendingIntent(R.id.btn_close, cIntent);

            // After the first build only the title, the big view, the tap intent and the flags are
            // updated; the small icon, the color and only-alert-once stay from the first build.
            if (notificationBuilder != null) {
                notificationBuilder.setContentTitle(strTitle);
                notificationBuilder.setCustomBigContentView(myNotificationView);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setOngoing(true).setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setCategory(NotificationCompat.CATEGORY_ALARM);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this, strChannelName)
                        .setOnlyAlertOnce(true)
                        .setContentTitle(strTitle)
                        .setCustomBigContentView(myNotificationView)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                        .setContentIntent(pendingIntent)
                        .setCategory(NotificationCompat.CATEGORY_ALARM);
                notificationBuilder.setSmallIcon(R.drawable.icon_notificaiton);
                notificationBuilder.setColor(getResources().getColor(R.color.colorWhite));
            }
            return notificationBuilder.build();
        } catch (Exception e) {
            Log.e(TAG, "createNotification: " + e);
        }
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Records the duration, which lets playAudio run, then starts playback right away; exceptions
     * here are ignored.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            lengthOfAudio = mp.getDuration();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            playAudio();
        } catch (Exception e) {
        }
    }
}
