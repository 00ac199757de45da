/*
 * Shows a full-view guide overlay with an animated image and hides it on tap. show makes the view
 * visible, starts the animation from R.anim.a on the image and sets the shown flag; a tap anywhere
 * on the view and dismiss both hide it, clear the flag and notify the dismiss listener. The tap is
 * first reported to DataCollector.
 */
package com.zaltatro.android.lyricmaker.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.datacollect.DataCollector;

public class TranslateSlideGuideView extends RelativeLayout {
    private ImageView guideImage;
    private boolean shown = false;
    private OnTranslateGuideDismissListener dismissListener;

    public TranslateSlideGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslateSlideGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the guide layout into this view, so that the image can be looked up among its
        // children.
        inflate(getContext(), R.layout.a1, this);
        guideImage = (ImageView) findViewById(R.id.cg);
        // The listener covers the whole view, so a tap anywhere hides the guide.
        setOnClickListener(new OnClickListener() {
            public void handleClick(View v) {
                setVisibility(GONE);
                shown = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onClick(View v) {
                // Tracking errors are swallowed so that the dismissal still happens.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable t) {
                }
                handleClick(v);
            }
        });
    }

    public void dismiss() {
        // Notifies the listener even if the guide was not showing.
        setVisibility(GONE);
        shown = false;

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.a);
        guideImage.startAnimation(shakeAnim);
        shown = true;
    }

    /**
     * Tracks show(), dismiss() and a tap on the guide.
     */
    public boolean isShowing() {
        // Only show, dismiss and a tap change this flag; calling setVisibility directly leaves it
        // stale.
        return shown;
    }

    public void setOnTranslateGuideDismissListener(OnTranslateGuideDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnTranslateGuideDismissListener {
        void onDismiss();
    }
}
