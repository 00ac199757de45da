/*
 * TextView that reports taps on its right compound drawable through a separate click listener. The
 * hit is decided on ACTION_DOWN alone, by comparing the touch x with the drawable's width plus a
 * small margin from the right edge.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.SystemUtils;

public class DrawableRightTextView extends TextView {

    private View.OnClickListener drawableRightListener;

    public DrawableRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightClick(View.OnClickListener drawableRightListener) {
        this.drawableRightListener = drawableRightListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (drawableRightListener != null) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable.
                    Drawable right = getCompoundDrawables()[2];
                    //如果不是按在Drawable区域，直接跳过
                    if (right != null && event.getX() >= (getWidth() - right.getBounds().width() - SystemUtils.dip2px(getContext(), 8))) {
                        drawableRightListener.onClick(this);
                    }
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered to this view, so normal TextView clicks do not follow a handled
                    // press.
                    isConsume = false;
                    break;
                }
            // With no listener set, the DOWN case has no break and falls through here to the
            // normal TextView handling.
            default:
                isConsume = super.onTouchEvent(event);
        }
        return isConsume;
    }
}
