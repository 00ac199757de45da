/*
 * Holds one step of the guide: the target view to highlight, an optional tip view, and the circle
 * geometry around the target. GuideView.showNext fills in the center, window location, target size
 * and tip size from the views, while the caller supplies the views, offsets and optionally the
 * radius.
 */
package com.zaltatro.android.lyricmaker.view.guide;

import android.view.View;

public class GuideItem {
	/**
	 * Circle radius in pixels; when left at zero, showNext replaces it with half the target view's
	 * diagonal.
	 */
	private int radius;
	/**
	 * Added to the tip's left margin in showItem, shifting the tip right.
	 */
	private int offsetX;
	/**
	 * Added to the tip's bottom margin in showItem, so a positive value lifts the tip further
	 * above the circle.
	 */
	private int offsetY;
	private View targetView;
	private View tipView;
	/**
	 * {x, y} of the circle in the overlay's own coordinates, set by showNext.
	 */
	private int[] center;
	private int[] windowLocation;
	private int targetWidth;
	private int targetHeight;
	private int tipWidth;
	private int tipHeight;

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public View getTargetView() {
		return targetView;
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	public View getTipView() {
		return tipView;
	}

	public void setTipView(View tipView) {
		this.tipView = tipView;
	}

	public int[] getCenter() {
		return center;
	}

	public void setCenter(int[] center) {
		this.center = center;
	}

	public void setWindowLocation(int[] windowLocation) {
		this.windowLocation = windowLocation;
	}

	public void setTargetWidth(int targetWidth) {
		this.targetWidth = targetWidth;
	}

	public void setTargetHeight(int targetHeight) {
		this.targetHeight = targetHeight;
	}

	public int getTipWidth() {
		return tipWidth;
	}

	public void setTipWidth(int tipWidth) {
		this.tipWidth = tipWidth;
	}

	public void setTipHeight(int tipHeight) {
		this.tipHeight = tipHeight;
	}

}
