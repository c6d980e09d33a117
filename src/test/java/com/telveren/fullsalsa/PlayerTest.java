/*
 * Plays the top songs stub through the real activity, adapter, service and notification. play
 * launches ActivityMain against one enqueued top songs reply, taps a row or the play button,
 * starts the service that Robolectric only records, and lets the song prepare. The tests then
 * press notification buttons by calling the receiver directly, change audio focus and fake a
 * restart. They read state from PlayerService, Config, the broadcast list, the small player and
 * the notification's inflated RemoteViews. The stub holds three songs, so positions wrap between 0
 * and 2.
 */
package com.telveren.fullsalsa;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.extras.NotificationHandler;
import com.telveren.fullsalsa.receiver.NotificationButtonsReceiver;
import com.telveren.fullsalsa.receiver.ShutdownReceiver;
import com.telveren.fullsalsa.services.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PlayerTest extends AppTest {

    private ActivityMain activity;

    /**
     * Taps a row of the top songs (or the play button for -1) and does the host's part: runs the
     * service that the activity started, and lets the song prepare.
     */
    private void play(int row) throws Exception {
        // One reply is enough, because launch makes a single top songs request.
        server.enqueue(topSongs());
        activity = launch();
        if (row < 0) {
            activity.findViewById(R.id.ib_top_song_play).performClick();
        } else {
            ((RecyclerView) activity.findViewById(R.id.rv_top_song_list)).getChildAt(row).performClick();
        }
        // Robolectric records started services without running them; the recorded intent shows
        // that the activity started PlayerService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, which sets
        // mPlayerService and prepares the song.
        Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        // With no preparation delay, onPrepared runs on this idle.
        idle();
    }

    private View notification() {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHandler.NOTIFICATION_ID);
        // Inflates the expanded layout so its texts and visibilities can be read; returns null
        // once the notification is removed.
        return notification == null ? null : notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void button(String action) {
        // Cleared so that lastBroadcast shows only what this button sent.
        shadowOf(app).clearBroadcastIntents();
        // Calls the receiver directly instead of sending the intent.
        new NotificationButtonsReceiver().onReceive(app, new Intent(action));
    }

    private String lastBroadcast() {
        return shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction();
    }

    @Test
    public void thePlayButtonPlaysTheFirstSong() throws Exception {
        play(-1);

        assertTrue(PlayerService.isPlaying());
        View view = notification();
        assertEquals("Idilio", text(view, R.id.not_song));
        assertEquals("Willie Colón", text(view, R.id.not_artist));
        assertEquals(View.GONE, view.findViewById(R.id.not_album).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.not_pause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.not_loading_song).getVisibility());
        assertEquals("Idilio", text(activity.findViewById(R.id.small_player), R.id.small_player_song));
        assertEquals("Pause", text(activity.findViewById(R.id.small_player), R.id.small_player_play_pause));

        // A finished song moves to the next one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, Config.getCurrentPosition());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> Config.PLAYER_SERVICE_REFRESH_REPRO.equals(intent.getAction())));
    }

    @Test
    public void notificationButtonsDriveThePlayer() throws Exception {
        play(1);
        assertEquals("Siembra", text(notification(), R.id.not_album));

        button(Config.NOTIFICATION_PAUSE);
        assertFalse(PlayerService.isPlaying());
        // A pause from the notification counts as the user's pause.
        assertTrue(PlayerService.pausedByUser);
        assertEquals(View.VISIBLE, notification().findViewById(R.id.not_play).getVisibility());
        assertEquals(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE, lastBroadcast());
        // Lets the refresh broadcast reach the activity's receiver.
        idle();
        assertEquals("Play", text(activity.findViewById(R.id.small_player), R.id.small_player_play_pause));

        button(Config.NOTIFICATION_PLAY);
        assertTrue(PlayerService.isPlaying());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.not_pause).getVisibility());
        assertEquals(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE, lastBroadcast());

        button(Config.NOTIFICATION_NEXT);
        // Right after next, the new song is still loading.
        assertEquals(View.VISIBLE, notification().findViewById(R.id.not_loading_song).getVisibility());
        assertEquals(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO, lastBroadcast());
        // Lets the next song prepare.
        idle();
        assertEquals("Aguanile", text(notification(), R.id.not_song));
        assertEquals("Aguanile", text(activity.findViewById(R.id.small_player), R.id.small_player_song));
        // playAt persisted the new position.
        assertEquals(2, Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, -1));
        assertTrue(PlayerService.isPlaying());

        // From position 2, next wraps to (2 + 1) % 3 = 0, and previous from 0 goes back to 2.
        button(Config.NOTIFICATION_NEXT);
        assertEquals(0, Config.getCurrentPosition());
        button(Config.NOTIFICATION_PREVIOUS);
        assertEquals(2, Config.getCurrentPosition());
        idle();
        // The collapsed notification's previous button too.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHandler.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.not_prev).performClick();
        // Clicking the applied button fires its pending intent, which reaches the receiver on this
        // idle; position 2 becomes 1.
        idle();
        assertEquals(1, Config.getCurrentPosition());

        button(Config.NOTIFICATION_CLOSE);
        assertFalse(PlayerService.isPlaying());
        // Close also removes the notification.
        assertNull(notification());
        assertEquals(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE, lastBroadcast());
    }

    @Test
    public void theShutdownBroadcastReleasesThePlayer() throws Exception {
        play(0);
        // Sent as a real broadcast rather than by calling the receiver, and delivered on the
        // following idle.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertNull(PlayerService.mPlayerService);
        assertNull(notification());

        // With no service running, the buttons and the broadcast do nothing.
        button(Config.NOTIFICATION_NEXT);
        button(Config.NOTIFICATION_PLAY);
        new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void audioFocusPausesAndResumesUnlessPausedByTheUser() throws Exception {
        play(0);
        PlayerService.mPlayerService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A can-duck loss only lowers the volume.
        assertTrue(PlayerService.isPlaying());
        PlayerService.mPlayerService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss pauses without setting pausedByUser, so the next gain resumes the song.
        assertFalse(PlayerService.isPlaying());
        PlayerService.mPlayerService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.isPlaying());

        button(Config.NOTIFICATION_PAUSE);
        PlayerService.mPlayerService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After the user's pause, regaining focus leaves the song paused.
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void theQueueIsReadBackAfterARestart() throws Exception {
        play(1);
        // Clearing the statics mimics a new process; the queue and the position come back from the
        // preferences.
        clearConfig();
        assertEquals("Pedro Navaja", Config.getCurrentData().get(Config.getCurrentPosition()).getSong());

        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, 7);
        // Position 7 is out of range for the three stored songs, and the test expects 0 to be read
        // back.
        clearConfig();
        assertEquals(3, Config.getCurrentData().size());
        assertEquals(0, Config.getCurrentPosition());
    }
}
