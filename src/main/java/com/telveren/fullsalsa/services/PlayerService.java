/*
 * Plays Config's queue as a started service that exposes itself through the static mPlayerService,
 * so the activity, the notification receivers and the focus callbacks steer it with static calls.
 * onStartCommand takes audio focus and calls play, which replaces the MediaPlayer and prepares the
 * current song asynchronously. onPrepared starts the song and updates the notification, and
 * onCompletion advances through next. next, previous and playAt move Config's position, persist it
 * and play again. externalRelease and onDestroy end playback and clear the static field.
 */
package com.telveren.fullsalsa.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.extras.MusicFocusable;
import com.telveren.fullsalsa.extras.NotificationHandler;

import java.io.IOException;

/**
 * Streams the current song of Config's queue with MediaPlayer and keeps the notification in step.
 * The static calls do nothing while no service runs.
 */
public class PlayerService extends Service implements MusicFocusable, AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Null whenever no service runs; every static method checks it first.
     */
    public static PlayerService mPlayerService;
    public static boolean pausedByUser = false;

    private MediaPlayer mMediaPlayer;
    /**
     * True only between onPrepared and the next release; MediaPlayer is only started, paused or
     * given a volume while it is set.
     */
    private boolean mPrepared = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Allows no binding; callers use the static methods instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPlayerService = this;
        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        play();
        // The system does not recreate the service after killing it; playback resumes only through
        // a new start.
        return START_NOT_STICKY;
    }

    /**
     * Starts streaming the current song; the notification shows it loading until it is prepared.
     */
    private void play() {
        // Frees the previous song's player, so next, previous or a new start never leave two
        // players running.
        release();
        // A new song plays even after an earlier pause by the user.
        pausedByUser = false;
        NotificationHandler.create();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        try {
            mMediaPlayer.setDataSource(Config.getCurrentData().get(Config.getCurrentPosition()).getMp3());
            // Returns at once; onPrepared follows when the stream is ready.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the player stays unprepared, so isPlaying stays false and playSong does
            // nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Set before start, so isPlaying and playSong work from this point on.
        mPrepared = true;
        mediaPlayer.start();
        NotificationHandler.setPlay();
        sendBroadcast(new Intent(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        next();
        // Sent after next, so listeners read the new position.
        sendBroadcast(new Intent(Config.PLAYER_SERVICE_REFRESH_REPRO));
    }

    private void release() {
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public static boolean isPlaying() {
        // Short-circuits, so an absent service or an unprepared player is never queried.
        return mPlayerService != null && mPlayerService.mPrepared && mPlayerService.mMediaPlayer.isPlaying();
    }

    public static void playSong() {
        // Before onPrepared nothing happens; the song starts on its own once it is prepared.
        if (mPlayerService != null && mPlayerService.mPrepared) {
            pausedByUser = false;
            mPlayerService.mMediaPlayer.start();
            NotificationHandler.setPlay();
        }
    }

    public static void pause() {
        // Only a playing song is paused and its notification updated; this method does not set
        // pausedByUser itself.
        if (isPlaying()) {
            mPlayerService.mMediaPlayer.pause();
            NotificationHandler.setPause();
        }
    }

    /**
     * After the last song comes the first.
     */
    public static void next() {
        if (mPlayerService != null) {
            // With three songs at position 2: (2 + 1) % 3 = 0.
            playAt((Config.getCurrentPosition() + 1) % Config.getCurrentData().size());
        }
    }

    /**
     * Before the first song comes the last.
     */
    public static void previous() {
        if (mPlayerService != null) {
            int position = Config.getCurrentPosition() - 1;
            // At position 0: 0 - 1 = -1, so with three songs it goes to 3 - 1 = 2.
            playAt(position < 0 ? Config.getCurrentData().size() - 1 : position);
        }
    }

    private static void playAt(int position) {
        Config.mCurrentPosition = position;
        // Stored so the position survives a restart; play reads it from Config.
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, position);
        mPlayerService.play();
    }

    /**
     * Frees the player, removes the notification and stops the service.
     */
    public static void externalRelease() {
        if (mPlayerService != null) {
            // Releases first, then removes the notification, then stops the service, so nothing
            // keeps playing once the service is gone. Clearing playerServiceStarted stops the
            // small player from refreshing.
            mPlayerService.release();
            NotificationHandler.delete();
            mPlayerService.stopSelf();
            mPlayerService = null;
            Config.playerServiceStarted = false;
        }
    }

    @Override
    public void onDestroy() {
        release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        // Clears the static field only when it still points to this instance.
        if (mPlayerService == this) {
            mPlayerService = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGainedAudioFocus();
        } else if (focusChange < 0) {
            onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (mPrepared) {
            // Back to full volume after ducking.
            mMediaPlayer.setVolume(1f, 1f);
        }
        // pausedByUser keeps a user's pause in place, while a pause caused by a focus loss is
        // undone.
        if (!pausedByUser) {
            playSong();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck) {
            if (mPrepared) {
                // Ducks to 10% of full volume.
                mMediaPlayer.setVolume(0.1f, 0.1f);
            }
        } else {
            pause();
        }
    }
}
