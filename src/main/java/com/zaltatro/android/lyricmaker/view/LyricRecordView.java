/*
 * A round record button that takes every touch inside it and reports presses and releases to a
 * listener according to what it currently shows. The state field tracks the display: 1 for the
 * record icon, and 2 or 3 for text labels. showRecordIcon, showContinueState and showStartState
 * switch between them. The view dims while a press is accepted, and onDraw paints a filled circle
 * behind the inflated content.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;

public class LyricRecordView extends RelativeLayout {

    private boolean pressed = false;
    private OnTouchStatusChangedListener touchListener;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView statusText;
    private ImageView statusIcon;
    /**
     * Starts at 2, the same value showContinueState sets.
     */
    private int state = 2;
    private boolean canPress = true;

    public int getState() {
        return state;
    }

    public LyricRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LyricRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
        inflate(getContext(), R.layout.lyric_record_view, this);
        circlePaint.setColor(getResources().getColor(com.zaltatro.android.lyricmaker.R.color.skin_common_widget));
        statusText = (TextView) findViewById(R.id.record_status_text);
        statusIcon = (ImageView) findViewById(R.id.record_status_icon);
    }

    public void showStartState() {
        state = 3;
        statusText.setVisibility(VISIBLE);
        statusIcon.setVisibility(GONE);
        statusText.setText("开始");
    }

    public void showContinueState() {
        state = 2;
        statusText.setVisibility(VISIBLE);
        statusIcon.setVisibility(GONE);
        statusText.setText("继续");
    }

    public void showRecordIcon() {
        state = 1;
        statusText.setVisibility(GONE);
        statusIcon.setVisibility(VISIBLE);
    }

    public void setOnTouchStatusChangedListener(OnTouchStatusChangedListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's onTouchEvent, so the inflated children
        // never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handlePressDown();
                return true;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like a release, so an interrupted press still restores opacity and
            // fires the up callback.
            case MotionEvent.ACTION_UP:
                handlePressUp();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Setting this to false between a down and its up also drops the up callback.
     */
    public void setCanPress(boolean canPress) {
        this.canPress = canPress;
    }

    private void handlePressUp() {
        // Callbacks fire only for a press that was accepted on down. Otherwise the press is dropped
        // and full opacity restored.
        if (pressed && canPress) {
            pressed = false;
            setAlpha(1f);
            if (touchListener != null) {
                // State 1 reports the release as a record action; states 2 and 3 both report it as
                // continue.
                if (state == 1) {
                    touchListener.onTouchUpRecord();
                } else {
                    touchListener.onTouchUpContinue();
                }
            }
        } else {
            pressed = false;
            setAlpha(1f);
        }
    }

    private void handlePressDown() {
        // A second down while already pressed, or any down while pressing is disabled, is not
        // accepted and only resets opacity.
        if (!pressed && canPress) {
            pressed = true;
            setAlpha(0.3f);
            if (touchListener != null) {
                // Only the record state reports the down; the text states report only the release.
                if (state == 1) {
                    touchListener.onTouchDown();
                }
            }
        } else {
            setAlpha(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width, so the circle fits exactly only when the view is square.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, circlePaint);
    }

    public interface OnTouchStatusChangedListener {
        void onTouchDown();

        void onTouchUpRecord();

        void onTouchUpContinue();
    }
}
