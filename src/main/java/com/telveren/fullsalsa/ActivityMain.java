/*
 * Hosts the app's single screen. onCreate wires the toolbar and the small player bar, decides
 * whether the cached song lists have expired, and adds the top songs fragment on first creation.
 * Taps in the list's adapter call setSmallPlayer, which stores the queue in Config and the
 * preferences and starts PlayerService. refreshSmallPlayer then reads that queue and
 * PlayerService's static state to fill the bar. Between onResume and onPause a receiver refreshes
 * the bar on the notification and service broadcasts, and MainApplication is told the activity is
 * visible. Fragments drive the toolbar and the options menu through the public setters.
 */
package com.telveren.fullsalsa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telveren.fullsalsa.Pojo.Song;
import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.fragments.FragmentTopSongList;
import com.telveren.fullsalsa.receiver.NotificationButtonsReceiver;
import com.telveren.fullsalsa.services.PlayerService;

import java.util.ArrayList;

/**
 * The launcher activity: a toolbar, the fragment container and the small player bar.
 */
public class ActivityMain extends FragmentActivity {

    private Toolbar mToolbar;
    /**
     * Read by onCreateOptionsMenu; showFavoriteItem changes it and rebuilds the menu.
     */
    private boolean mShowFavorite = false;
    private View mSmallPlayer;
    private TextView mSmallPlayerSong;
    private TextView mSmallPlayerArtist;
    private Button mSmallPlayerPlayPause;

    /**
     * Refreshes the small player when the notification buttons or the service change the song or
     * its state.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSmallPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setActionBar(mToolbar);

        mSmallPlayer = findViewById(R.id.small_player);
        mSmallPlayerSong = findViewById(R.id.small_player_song);
        mSmallPlayerArtist = findViewById(R.id.small_player_artist);
        mSmallPlayerPlayPause = findViewById(R.id.small_player_play_pause);
        mSmallPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pause from this button sets pausedByUser, so PlayerService does not resume on
                // its own when audio focus comes back. playSong does nothing until the song is
                // prepared.
                if (PlayerService.isPlaying()) {
                    PlayerService.pause();
                    PlayerService.pausedByUser = true;
                } else {
                    PlayerService.playSong();
                }
                // Redrawn here at once, because pause and playSong send no broadcast for the
                // receiver to catch.
                refreshSmallPlayer();
            }
        });

        // The cached lists expire cacheMinDurationList minutes after they were last marked fresh.
        String expire = Config.getPreference().getString(Config.CacheExpireList);
        long now = System.currentTimeMillis();
        // With no stored expiry (TinyDB returns "" for a missing key) or one in the past, the
        // lists count as expired. Only then is a new expiry written, so reopening the app does not
        // push it forward. With cacheMinDurationList at 30, the new expiry is now + 1,800,000 ms;
        // 60000L keeps the product a long.
        Config.GetExpireList = expire.equals("") || Long.parseLong(expire) < now;
        if (Config.GetExpireList) {
            Config.getPreference().putString(Config.CacheExpireList, String.valueOf(now + Config.cacheMinDurationList * 60000L));
        }

        // On recreation the fragment manager restores the existing fragment, and replacing it
        // again would throw that fragment and its state away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FragmentTopSongList.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setActivityVisible(true);
        IntentFilter filter = new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        // Registered only while resumed, so the bar is never updated while the activity is in the
        // background.
        registerReceiver(mRefreshReceiver, filter);
        // Catches up on changes that were broadcast while the receiver was unregistered.
        refreshSmallPlayer();
    }

    @Override
    protected void onPause() {
        MainApplication.setActivityVisible(false);
        // Balances the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(mRefreshReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Runs again after invalidateOptionsMenu, so the item's visibility follows mShowFavorite.
        menu.findItem(R.id.action_favorite).setVisible(mShowFavorite);
        return true;
    }

    public void setNavIconBack() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_default));
    }

    /**
     * Through the activity's title, which the toolbar shows as action bar.
     */
    public void setTitleToolbar(String title) {
        setTitle(title);
    }

    public void showAnimatedToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        // Starting from transparent makes the fade run from 0 to 1 over 300 ms, even when the
        // toolbar was already shown.
        mToolbar.setAlpha(0f);
        mToolbar.animate().alpha(1f).setDuration(300);
    }

    public void showFavoriteItem(boolean show) {
        mShowFavorite = show;
        invalidateOptionsMenu();
    }

    public void FireBaseSendScreen() {
        // Reports Config.CURRENT_FRAGMENT as the screen name, so callers set that field before
        // calling.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, Config.CURRENT_FRAGMENT, null);
    }

    /**
     * Plays list from index: the queue and the position are kept in Config and the preferences,
     * and PlayerService plays them.
     */
    public void setSmallPlayer(ArrayList<Song> list, int index) {
        // Copied, so later changes to the adapter's list do not change the queue being played.
        Config.mCurrentData = new ArrayList<>(list);
        Config.mCurrentPosition = index;
        // Persisted, so the queue and the position can be read back after the process restarts, as
        // the restart test checks.
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, Config.mCurrentData);
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, index);

        Config.serviceIntent = new Intent(this, PlayerService.class);
        // Each tap starts the service again; its onStartCommand releases the old MediaPlayer and
        // plays the new position.
        startService(Config.serviceIntent);
        Config.playerServiceStarted = true;
        // The song is not prepared yet, so isPlaying is false here and the button reads play until
        // a later refresh.
        refreshSmallPlayer();
    }

    private void refreshSmallPlayer() {
        // Before any song was chosen, or after externalRelease cleared playerServiceStarted, the
        // bar is left as it is.
        if (!Config.playerServiceStarted || Config.getCurrentData().size() == 0) {
            return;
        }
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        mSmallPlayer.setVisibility(View.VISIBLE);
        mSmallPlayerSong.setText(song.getSong());
        mSmallPlayerArtist.setText(song.getArtist());
        mSmallPlayerPlayPause.setText(PlayerService.isPlaying() ? R.string.pause : R.string.play);
    }
}
