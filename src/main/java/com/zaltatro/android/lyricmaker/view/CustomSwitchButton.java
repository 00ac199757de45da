/*
 * Image-based on/off switch that flips its state on each click and swaps between the checked and
 * unchecked drawables. A listener can veto turning the switch on: it is asked through canChange
 * and told onRejected when the switch is refused. Turning it off is never vetoed.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.lyricmaker.R;

public class CustomSwitchButton extends ImageView implements View.OnClickListener {

    private CheckChangedListener listener;

    private boolean checked = false;

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public CustomSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener();
    }

    public void initClickListener() {
        setOnClickListener(this);
    }

    public void setOnCheckChangedListener(CheckChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the state and image without calling the listener.
     */
    public void setCheck(boolean checked) {
        this.checked = checked;
        updateImage();
    }

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed; checking is allowed when there is no listener or when
        // canChange returns true.
        if (checked ? true : listener == null || listener.canChange()) {
            checked = !checked;
            updateImage();
            if (null != listener) {
                listener.onCheckChanged(checked);
            }
        } else {
            // Reached only when a listener exists and refused the change, so the listener is not
            // null here.
            listener.onRejected();
        }
    }

    private void updateImage() {
        if (checked) {
            setImageResource(R.drawable.switch_button_checked);
        } else {
            setImageResource(R.drawable.switch_button_unchecked);
        }
    }

    public interface CheckChangedListener {
        void onCheckChanged(boolean checked);

        boolean canChange();

        void onRejected();
    }
}
