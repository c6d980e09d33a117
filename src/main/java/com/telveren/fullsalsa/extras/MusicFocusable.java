package com.telveren.fullsalsa.extras;

/**
 * Interface for objects that react to audio focus events.
 */

public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    void onGainedAudioFocus();

    /** Signals that audio focus was lost. */
    void onLostAudioFocus(boolean canDuck);
}
