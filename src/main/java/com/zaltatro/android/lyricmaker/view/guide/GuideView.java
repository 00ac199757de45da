/*
 * Draws a dimmed overlay over a container and clears a transparent circle over one target view at
 * a time, with an optional tip view placed above it. Builder configures the view, and its build
 * call binds the click handler. show registers a global-layout observer and adds the overlay. The
 * first layout with a nonzero size calls showNext, which computes the current item's circle,
 * positions its tip and redraws. Each click notifies the listener and advances, and after the last
 * item showNext calls dismiss, which removes the observer, the children and the overlay itself.
 */
package com.zaltatro.android.lyricmaker.view.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	private int bgColor;
	private List<GuideItem> guideItems = new ArrayList<GuideItem>();
	private int currentIndex;
	private GuideItem currentItem;
	private ViewGroup containerView;
	private OnGuideListener guideListener;
	private Paint paint;
	private PorterDuffXfermode xfermode;
	private boolean showing;
	private boolean cancelable;
	private boolean outsideTouchable;

	public GuideView(Context context) {
		super(context);
		init();
	}

	/**
	 * Dropping the paint makes drawMask build a new one on the next draw.
	 */
	public void reset() {
		paint = null;
		firstDraw = true;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setContainerView(ViewGroup containerView) {
		this.containerView = containerView;
	}
	
	/**
	 * Holds the global-layout registration made in show, released in dismiss.
	 */
	private ViewTreeObserverRegister observerRegister;
	private void init() {
		observerRegister = new ViewTreeObserverRegister();
	}
	
	/**
	 * 引导消失
	 */
	public void dismiss(){
		// The listener runs before teardown, while the overlay is still attached.
		if(guideListener != null){
			guideListener.onGuideDismiss();
		}
		observerRegister.destroy();
		removeAllViews();
		containerView.removeView(this);
		reset();
		showing = false;
	}
	
	/**
	 * 显示引导
	 */
	public void show(){
		// The showing flag keeps a second show from adding the overlay to the container twice.
		if(!showing){
			if(containerView != null){
				observerRegister.observe(containerView,this);
			}
			
			setBackgroundResource(2131559110);
			// MATCH_PARENT makes the overlay cover the container, and its first layout pass
			// reaches onGlobalLayout.
			containerView.addView(this,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			showing = true;
		}
	}

	/**
	 * 引导是否在显示中
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * 设置引导视图集合
	 */
	public void setGuideItems(List<GuideItem> guideItems) {
		this.guideItems = guideItems;
	}

	/**
	 * 显示指定的引导项
	 */
	private void showItem(GuideItem item) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, item.getCenter()[1] + item.getRadius() + 10, 0, 0);
		if (item.getTipView() != null) {
			int gHeight = getHeight();

			// The tip is anchored to the overlay's bottom-left. A bottom margin of overlay height
			// minus circle top puts the tip's bottom edge on the circle's top. Example: height
			// 1000, center y 400, radius 50 gives top 350 and margin 650. The left margin centers
			// the tip on the circle, so center x 300 with tip width 200 gives left 200.
			int mTargetTop = item.getCenter()[1] - item.getRadius();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(item.getCenter()[0] - item.getTipWidth() / 2 + item.getOffsetX(), 0, 0, gHeight
					- mTargetTop + item.getOffsetY());
			addView(item.getTipView(), params);
		}
	}

	private int[] getViewSize(View view) {
		int[] wh = new int[] { -1, -1 };
		wh[0] = view.getWidth();
		wh[1] = view.getHeight();
		return wh;
	}

	private int getViewRadius(View v) {
		int[] wh = getViewSize(v);
		int width = wh[0];
		int height = wh[1];
		// Half the diagonal makes the circle enclose the whole view; for example, 60x80 gives a
		// diagonal of 100 and a radius of 50.
		return (int) (Math.sqrt(width * width + height * height) / 2);
	}

	/**
	 * A guide that is cancelable and outside-touchable closes, skipping any items left, when a
	 * touch lands outside the current item's circle. Other touches go on to the click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is the straight-line distance from the touch to the center; a touch 30 px right and
		// 40 px down is 50 px away and falls outside a 40 px radius.
		if (cancelable && outsideTouchable && currentItem != null && event.getAction() == MotionEvent.ACTION_DOWN
				&& Math.hypot(event.getX() - currentItem.getCenter()[0],
						event.getY() - currentItem.getCenter()[1]) > currentItem.getRadius()) {
			dismiss();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMask(canvas);
	}
		
	boolean firstDraw = true;
	private void drawMask(Canvas canvas) {
		firstDraw = false;
		// Drawing into an offscreen layer lets the CLEAR circle erase only the dim color. When
		// restoreToCount composites the layer, the content underneath shows through the hole.
		int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		// A zero bgColor counts as unset and falls back to the color resource.
		if (bgColor != 0) {
			canvas.drawColor(bgColor);
		} else {
			canvas.drawColor(getResources().getColor(2131558846));
		}
		// The paint is made once and reused. CLEAR mode zeroes the pixels it covers whatever the
		// paint color is.
		if (paint == null) {
			paint = new Paint();
			xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
			paint.setXfermode(xfermode);
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
		}
		canvas.drawCircle(currentItem.getCenter()[0], currentItem.getCenter()[1], currentItem.getRadius(), paint);
		canvas.restoreToCount(count);
	}

	/**
	 * 设置引导监听
	 */
	public void setGuideListener(OnGuideListener listener) {
		guideListener = listener;
	}

	/**
	 * 绑定引导视图的事件监听
	 */
	private void bindClickListener() {
		// This handler is only installed by Builder.build.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (guideListener != null) {
					guideListener.onGuideClick();
				}
				showNext();
			}
		});
	}

	/**
	 * 显示下一项引导
	 */
	public void showNext() {

		// With an empty list, the first layout pass dismisses at once.
		if (currentIndex >= guideItems.size()) {
			dismiss();
		} else {
			// Removes the previous item's tip before the next one is added.
			removeAllViews();
			currentItem = guideItems.get(currentIndex);
			int[] windowLoc = new int[2];
			currentItem.getTargetView().getLocationInWindow(windowLoc);
			// The overlay draws in its own coordinates, so its own place in the window is taken off.
			int[] overlayLoc = new int[2];
			getLocationInWindow(overlayLoc);
			windowLoc[0] -= overlayLoc[0];
			windowLoc[1] -= overlayLoc[1];
			
			currentItem.setWindowLocation(windowLoc);
			// 设置目标视图中心位置
			int[] mCenter = new int[2];
			// The content box excludes padding. Example: a target at x 100 in the overlay, 120
			// wide, with 10 px padding on each side, has a content width of 100 and a center x of
			// 100 + 10 + 50 = 160.
			int width = currentItem.getTargetView().getWidth() - currentItem.getTargetView().getPaddingLeft()
					- currentItem.getTargetView().getPaddingRight();
			int height = currentItem.getTargetView().getHeight() - currentItem.getTargetView().getPaddingTop()
					- currentItem.getTargetView().getPaddingBottom();
			// The centre is the middle of the padded content box, in the overlay's coordinates.
			mCenter[0] = windowLoc[0] + currentItem.getTargetView().getPaddingLeft() + width / 2;
			mCenter[1] = windowLoc[1] + currentItem.getTargetView().getPaddingTop() + height / 2;
			currentItem.setCenter(mCenter);

			// 设置目标视图宽高
			currentItem.setTargetWidth(width);
			currentItem.setTargetHeight(height);

			// 设置半径参数
			if (currentItem.getRadius() == 0) {
				int radius = getViewRadius(currentItem.getTargetView());
				currentItem.setRadius(radius);
			}
			View v = currentItem.getTipView();
			if (v != null) {
				// The tip is measured here, bounded by the screen, because showItem needs its
				// width to center it before any layout pass.
				int WidthSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()), MeasureSpec.AT_MOST);
				int HeightSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenHeight(getContext()), MeasureSpec.AT_MOST);

				v.measure(WidthSpec, HeightSpec);
				int tipW = v.getMeasuredWidth();
				int tipH = v.getMeasuredHeight();

				currentItem.setTipWidth(tipW);
				currentItem.setTipHeight(tipH);
			}

			showItem(currentItem);
			// Forces onDraw so the mask moves to the new circle.
			invalidate();
			// The index advances after the item is shown, so the next click takes the following
			// item.
			currentIndex++;
		}
	}

	private boolean layoutDone;

	@Override
	public void onGlobalLayout() {
		// Only the first layout with real size starts the guide; later layout passes do not
		// advance it.
		if (!layoutDone) {
			if (getWidth() > 0 && getHeight() > 0) {
				layoutDone = true;
				showNext();
			}
		}
	}
	
	/**
	 * 辅助类，简化操作
	 */
	public static class Builder {

		/**
		 * One shared instance with a static guideView. Each create replaces the view, so create
		 * must come first, and later calls configure the newest view. build hands the view over
		 * and lets it go.
		 */
		static Builder instance = new Builder();

		private Builder() {
		}

		/**
		 * Each create replaces this view, and build hands it over and clears it.
		 */
		static GuideView guideView;

		/**
		 * 创建GuideView
		 */
		public static Builder create(Context context) {
			guideView = new GuideView(context);
			return instance;
		}

		/**
		 * 设置GuideView容器
		 */
		public static Builder setContainer(ViewGroup containerView) {
			// Unlike the other setters this one is static, but it acts on the same shared view and
			// instance.
			guideView.setContainerView(containerView);
			return instance;
		}

		/**
		 * 设置背景颜色
		 */
		public Builder setBgColor(int bgColor) {
			guideView.setBgColor(bgColor);
			return instance;
		}

		/**
		 * 设置引导能否被取消
		 */
		public Builder setCancelable(boolean cancelable) {
			guideView.cancelable = cancelable;
			return instance;
		}

		/**
		 * 设置点击引导圈外是否有效
		 */
		public Builder setOutsideTouchable(boolean outsideTouchable) {
			guideView.outsideTouchable = outsideTouchable;
			return instance;
		}

		/**
		 * 构建
		 */
		public GuideView build() {
			guideView.bindClickListener();
			GuideView built = guideView;
			guideView = null;
			return built;
		}

		/**
		 * 设置引导点击事件
		 */
		public Builder setGuideListener(OnGuideListener listener) {
			guideView.setGuideListener(listener);
			return instance;
		}
	}

	/**
	 * 引导点击事件
	 */
	public static interface OnGuideListener {

		/**
		 * Called on each click, before the guide advances.
		 */
		void onGuideClick();

		/**
		 * Called both when the guide ends after the last item and when an outside touch cancels
		 * it.
		 */
		void onGuideDismiss();
	}
}
