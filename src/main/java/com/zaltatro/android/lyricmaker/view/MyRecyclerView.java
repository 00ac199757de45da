package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marker for the object that handles flings of a {@link MyRecyclerView}.
     */
    interface OnFlingListener {
    }

    /**
     * Gets the {@link OnFlingListener} associated with this RecyclerView.
     *
     * @return The OnFlingListener associated with this RecyclerView.
     */
    public OnFlingListener getSnapFlingListener() {
        return mOnFlingListener;
    }

    /**
     * Sets the {@link OnFlingListener} associated with this RecyclerView.
     *
     * @param onFlingListener The OnFlingListener to keep, may be null.
     */
    public void setSnapFlingListener(OnFlingListener onFlingListener) {
        mOnFlingListener = onFlingListener;
    }

    /**
     * This is this class's own interface, not RecyclerView's. It is only stored here, and
     * BaseSnapHelper uses its presence to refuse a second attach.
     */
    private OnFlingListener mOnFlingListener;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Clamp the vertical fling velocity to [-3000, 3000]
        if (velocityY > 3000) {
            velocityY = 3000;
        }
        if (velocityY < -3000) {
            velocityY = -3000;
        }
        // velocityX is never clamped. For example, velocityY 5200 is passed on as 3000.
        return super.fling(velocityX, velocityY);
    }
}
