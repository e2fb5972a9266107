/*
 * Shows the stored chakras in a full-screen ViewPager and starts AudioService with the chosen
 * chakra's id on opening and on every page change. The activity also binds the service, so the
 * play/pause button can call it directly. Remaining-time broadcasts from the service set the time
 * text and the button art, which is read from the static AudioService.isPlay flag. The activity
 * puts itself in ConnectivityReceiver's static listener field so that the pager is rebuilt when it
 * is notified. onDestroy undoes each registration and the binding made in onCreate.
 */
package com.taltator.chakrameditation.activity.chakra;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taltator.chakrameditation.R;
import com.taltator.chakrameditation.adapter.DisplayFullScreenAdpater;
import com.taltator.chakrameditation.model.Chakra;
import com.taltator.chakrameditation.realm.RealmHelper;
import com.taltator.chakrameditation.receiver.ConnectivityReceiver;
import com.taltator.chakrameditation.service.AudioService;

import io.realm.RealmList;

/**
 * Full-screen pager of the chakras, opened at the int extra "position". The shown chakra's sound
 * plays in AudioService; its remaining time and a play/pause button are shown over the pager.
 */
public class PlayChakraActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * The pager adapter is built from this same list, so a page index is also an index into it.
     */
    private RealmList<Chakra> chakras;
    private ViewPager viewPager;
    private TextView txtTime;
    private ImageView btnPlayPause;
    /**
     * Null until the binding connects and again after a disconnect, so the button checks it before
     * each use.
     */
    private AudioService audioService;
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Kept in a field so the same instance can be removed and added again around the adapter
     * reload.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Each selection starts the service again with the new id; AudioServiceTest shows that
            // the same id keeps playing and a new id switches the sound.
            playChakra(position);
        }
    };

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the flag counts as inactive and shows the stopped text.
            if (intent.getBooleanExtra(AudioService.key_is_active, false)) {
                txtTime.setText(intent.getStringExtra(AudioService.key_time));
            } else {
                txtTime.setText(R.string.stopped);
            }
            // The button art is refreshed on every broadcast, so a play state set elsewhere shows
            // here by the next one.
            showPlayState();
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast only holds while the service's binder is an AudioService.MyBinder.
            audioService = ((AudioService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_chakra);
        chakras = new RealmHelper(this).getChakraList();
        viewPager = findViewById(R.id.viewPager);
        txtTime = findViewById(R.id.txt_time);
        btnPlayPause = findViewById(R.id.btn_play_pause);

        viewPager.setAdapter(new DisplayFullScreenAdpater(this, chakras));
        // ViewPager clamps the index to the adapter's range, and a missing extra gives 0. The
        // listener is added only after this call, so the opening page is started once, by the
        // explicit call below, rather than twice.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.addOnPageChangeListener(pageChangeListener);
        playChakra(viewPager.getCurrentItem());

        // Taps made before the binding connects do nothing. After a toggle the art is updated at
        // once instead of waiting for the next broadcast.
        btnPlayPause.setOnClickListener(v -> {
            if (audioService != null) {
                if (AudioService.isPlay) {
                    audioService.pauseAudio();
                } else {
                    audioService.playAudio();
                }
                showPlayState();
            }
        });

        registerReceiver(timeReceiver, new IntentFilter(AudioService.str_receiver));
        // The static field is set before the receiver is registered, so the first connectivity
        // broadcast can already reach this screen.
        ConnectivityReceiver.connectivityReceiverListener = this;
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // BIND_AUTO_CREATE creates the service if it is not running. The startService call above
        // has normally started it already.
        bindService(new Intent(this, AudioService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void playChakra(int position) {
        Intent intent = new Intent(this, AudioService.class);
        // The id is sent as a decimal string; AudioServiceTest shows that an id that is not a
        // number plays nothing.
        intent.putExtra(AudioService.KEY_ID, String.valueOf(chakras.get(position).getId()));
        startService(intent);
    }

    private void showPlayState() {
        // While the sound plays, the button shows the pause art, and otherwise the play art.
        btnPlayPause.setImageResource(AudioService.isPlay ? R.drawable.pause : R.drawable.play);
    }

    /**
     * Loads the pages, and so their images, again. The page stays, and its sound is not restarted.
     */
    @Override
    public void onNetworkConnectionChanged() {
        int position = viewPager.getCurrentItem();
        // Without the listener, neither the new adapter nor restoring the index can fire
        // onPageSelected, which would start the sound again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new DisplayFullScreenAdpater(this, chakras));
        // Passing false jumps straight to the old page with no smooth scroll.
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(timeReceiver);
        unregisterReceiver(connectivityReceiver);
        // The field is cleared only if it still points here, so a newer screen that took it keeps
        // it.
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            ConnectivityReceiver.connectivityReceiverListener = null;
        }
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
