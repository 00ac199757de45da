/*
 * Immutable event holding one speed label, set once by the constructor and read by subscribers
 * through getSpeedText.
 */
package com.zaltatro.android.lyricmaker.event;

/**
 * Posted when the user changes the play speed; carries the speed as shown, such as "0.75x".
 */
public class LyricProgressEvent {
    private final String speedText;

    public LyricProgressEvent(String speedText) {
        this.speedText = speedText;
    }

    public String getSpeedText() {
        return speedText;
    }
}
