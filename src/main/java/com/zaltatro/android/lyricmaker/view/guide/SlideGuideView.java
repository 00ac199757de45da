/*
 * Shows an inflated arrow hint that can be placed at a vertical position and animated, and that
 * hides when tapped. showAt makes it visible, then in a posted runnable centers slideLayout on the
 * given y, starts the arrow animation and marks it showing. A tap and dismiss both hide it, clear
 * the showing flag and notify the listener.
 */
package com.zaltatro.android.lyricmaker.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.lyricmaker.R;

public class SlideGuideView extends RelativeLayout {
	private ImageView arrowImage;
	private LinearLayout slideLayout;

	public SlideGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SlideGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private OnGuideDismissListener dismissListener;

	public void setOnGuideDismissListener(OnGuideDismissListener listener) {
		this.dismissListener = listener;
	}

	private void initView() {

		inflate(getContext(), R.layout.slide_guide_view, this);
		arrowImage = (ImageView) this.findViewById(R.id.slide_guide_arrow);
		slideLayout = (LinearLayout) this.findViewById(R.id.slide_guide_layout);
		// A tap anywhere on the hint hides it.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
				showing = false;
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * 关闭引导
	 */
	public void dismiss() {
		setVisibility(View.GONE);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
		showing = false;
	}

	/**
	 * 将箭头光亮位移到指定位置
	 */
	public void showAt(final int position) {
		setVisibility(View.VISIBLE);
		// Posting waits until slideLayout has been laid out, so its height is known.
		slideLayout.post(new Runnable() {

			@Override
			public void run() {
				// Top padding puts the layout's middle at position; for example, y 500 with height
				// 100 gives padding 450.
				int oft = position - slideLayout.getHeight() / 2;
				slideLayout.setPadding(0, oft, 0, 0);
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_guide_arrow_anim);
				arrowImage.startAnimation(anim);
				// Set only inside the runnable, so isShowing stays false until the posted code
				// runs.
				showing= true;
			}
		});
	}
	
	private boolean showing = false;
	public boolean isShowing(){
		return showing;
	}
	public static interface OnGuideDismissListener {
		void onDismiss();
	}
}
