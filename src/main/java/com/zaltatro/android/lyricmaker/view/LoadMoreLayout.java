/*
 * Detects a vertical swipe by comparing where a touch goes down with where it is lifted, and
 * reports it to a registered listener as a pull down or a pull up. Direction is decided only on
 * release, so nothing fires while the finger is still moving.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.DisplayUtils;

public class LoadMoreLayout extends LinearLayout {
    public static interface PullEventListener{
        void onPullUp();
        void onPullDown();
    }

    /**
     * touchSlop plus pullThreshold form the minimum vertical travel for a gesture to count as a
     * pull; both are set once in init.
     */
    private int touchSlop;
    private int pullThreshold;
    // 0 = pulled down, 1 = pulled up, -1 = no pull in this gesture
    private int pullDirection = -1;
    private float lastY;
    private float downY;

    /**
     * May stay null, in which case a detected pull is simply not reported.
     */
    private PullEventListener pullEventListener;

    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pullThreshold = DisplayUtils.dipToPx(getContext(), 20.0F);
    }

    public void setOnPullEventListener(PullEventListener pullEventListener){
        this.pullEventListener = pullEventListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Reset so a direction left over from the previous gesture cannot fire again.
                pullDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getY();
                // With touchSlop 24 and pullThreshold 40, a touch down at 100 and up at 180
                // travels 80, which exceeds 64, so it counts as pulled down.
                if (lastY - downY > touchSlop + pullThreshold) {
                    pullDirection = 0;
                } else if (downY - lastY > touchSlop + pullThreshold) {
                    pullDirection = 1;
                }
                // A move that stays within the threshold leaves pullDirection at -1 and fires no
                // callback.
                if (pullDirection == 1) {
                    if(pullEventListener != null){
                        pullEventListener.onPullUp();
                    }
                } else if (pullDirection == 0) {
                    if(pullEventListener != null){
                        pullEventListener.onPullDown();
                    }
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }
}
