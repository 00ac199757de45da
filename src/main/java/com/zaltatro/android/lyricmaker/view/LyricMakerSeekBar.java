/*
 * SeekBar whose touch input can be switched off; while seeking is off, touches are consumed and
 * ignored, and seeking starts off.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class LyricMakerSeekBar extends SeekBar {

    private boolean canSeek;

    public LyricMakerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canSeek) {
            return super.onTouchEvent(event);
        } else {
            // Consuming the event without passing it on keeps the thumb from moving.
            return true;
        }
    }
}
