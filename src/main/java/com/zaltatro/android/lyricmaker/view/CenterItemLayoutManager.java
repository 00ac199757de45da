/*
 * Before each vertical scroll step, finds the child whose center lies nearest the list's center
 * and sets every child above it to full highlight and the rest to plain text. The center search
 * uses one vertical OrientationHelper, created on the first scroll and reused; the lock flag is
 * read on each scroll call.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.zaltatro.android.lyricmaker.R;

/**
 * 滚动时以最靠近布局中央的Item为界，更新各Item中的歌词高亮进度视图。
 * <p/>
 * 通过setScrollLocked(true)可跳过该更新。
 */

public class CenterItemLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to false, so highlighting runs until setScrollLocked(true) is called.
     */
    private boolean scrollLocked;
    private OrientationHelper orientationHelper;

    public CenterItemLayoutManager(Context context) {
        super(context);
    }

    public CenterItemLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Highlight views are updated only while scrollLocked is false; when it is true the call
        // goes straight to the superclass.
        if (!scrollLocked) {
            // This is an index among attached children, not an adapter position, and it is taken
            // before dy is applied.
            int position = findCenterItemPosition(this, getOrientationHelper(this));
            // Children before the center index get the full highlight, and the rest plain text.
            for (int i = 0; i < position; i++) {
                View child = getChildAt(i);
                // Children without this id give null, which fails the instanceof check and is
                // skipped.
                View view = child.findViewById(R.id.lym_lyric_progress_view);
                if (view instanceof LyricHighLightProgressView) {
                    ((LyricHighLightProgressView) view).showFullHighlight();
                }
            }
            // The center child itself gets plain text; with no children the index is -1 but the
            // count is 0, so no loop runs.
            for (int i = position; i < getChildCount(); i++) {
                View child = getChildAt(i);
                View view = child.findViewById(R.id.lym_lyric_progress_view);
                if (view instanceof LyricHighLightProgressView) {
                    ((LyricHighLightProgressView) view).showPlainText();
                }
            }
            return super.scrollVerticallyBy(dy, recycler, state);
        } else {
            return super.scrollVerticallyBy(dy, recycler, state);
        }
    }


    /**
     * 返回中心离布局中央最近的子View下标，没有子View时返回-1。
     */
    private int findCenterItemPosition(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int position = -1;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return position;
        }
        int belowDistance = Integer.MAX_VALUE;
        int listCenterLocation;
        if (layoutManager.getClipToPadding()) {
            // For example, a start of 40 and a total space of 600 give a center of 340.
            listCenterLocation = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // Without clip-to-padding the center is half the end coordinate, so an end of 600
            // gives 300.
            listCenterLocation = helper.getEnd() / 2;
        }
        int childCenterLocation;
        int distanceCenter;
        View child;
        for (int i = 0; i < childCount; i++) {
            child = layoutManager.getChildAt(i);
            // A decorated start of 300 and a measurement of 80 give a center of 340, which is a
            // distance of 0 from a list center of 340.
            childCenterLocation = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
            distanceCenter = Math.abs(childCenterLocation - listCenterLocation);
            // A strict comparison keeps the earlier child when two distances tie.
            if (distanceCenter < belowDistance) {
                belowDistance = distanceCenter;
                position = i;
            }
        }
        return position;
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            // A vertical helper is created regardless of the orientation passed to the
            // constructor, matching the override of vertical scrolling only.
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
