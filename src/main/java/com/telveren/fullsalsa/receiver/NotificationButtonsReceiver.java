/*
 * Handles taps on the player notification's buttons. It first maps the intent action to a command
 * code, then runs the matching static PlayerService control. If an activity is visible, it also
 * broadcasts a refresh intent so the screen updates its play/pause state or current track. Next
 * and previous disable the notification buttons first. Close pauses like pause does and also
 * removes the notification.
 */
package com.telveren.fullsalsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telveren.fullsalsa.MainApplication;
import com.telveren.fullsalsa.extras.Config;
import com.telveren.fullsalsa.extras.NotificationHandler;
import com.telveren.fullsalsa.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    /**
     * Play, pause and close send the play/pause refresh; next and previous send the playback
     * refresh.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE;
    public static final String BROADCAST_ACTION_REFRESH_REPRO = Config.PLAYER_SERVICE_REFRESH_REPRO;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Codes are 1 play, 2 pause, 3 next, 4 previous, 0 close and -1 unknown; -1 matches no
        // case below, so unknown actions do nothing, and an intent with no action makes the String
        // switch throw NullPointerException.
        int command;

        // Map the notification action to a command; unknown actions are ignored
        switch (action) {

            case Config.NOTIFICATION_PLAY:
                command = 1;
                break;
            case Config.NOTIFICATION_PAUSE:
                command = 2;
                break;
            case Config.NOTIFICATION_NEXT:
                command = 3;
                break;
            case Config.NOTIFICATION_PREVIOUS:
                command = 4;
                break;
            case Config.NOTIFICATION_CLOSE:
                command = 0;
                break;
            default:
                command = -1;
                break;
        }

        switch (command) {

            case 1:
                PlayerService.playSong();
                // The refresh broadcast is sent only when an activity is visible; otherwise the
                // player state changes silently.
                if(MainApplication.isActivityVisible())
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case 2:
                PlayerService.pause();
                // Marks the pause as requested by the user, as close does too.
                PlayerService.pausedByUser = true;
                if(MainApplication.isActivityVisible())
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case 3:
                // The buttons are disabled before the track changes.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if(MainApplication.isActivityVisible())
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case 4:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if(MainApplication.isActivityVisible())
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case 0:
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                if(MainApplication.isActivityVisible())
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
        }
    }
}
