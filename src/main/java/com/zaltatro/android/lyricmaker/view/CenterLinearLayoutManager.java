/*
 * A vertical LinearLayoutManager that repaints the lyric rows around the child nearest the
 * viewport centre on each vertical scroll step, unless locked, and then delegates the actual
 * scroll. findCenterChildPosition compares each child's decorated centre with the centre of the
 * padded area and returns the closest child index. Rows before that index get full highlight and
 * the rest get plain text. setScrollLocked turns the repainting off and leaves scrolling itself as
 * it is.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltatro.android.lyricmaker.R;

public class CenterLinearLayoutManager extends LinearLayoutManager {

    private OrientationHelper orientationHelper;
    private boolean scrollLocked;

    public CenterLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!scrollLocked) {
            // Rows above the centred one are fully highlighted, the centred row and below are plain
            int centerPosition = findCenterChildPosition(this, getOrientationHelper(this));
            for (int i = 0; i < centerPosition; i++) {
                View view = getChildAt(i);
                // Rows whose layout has no view with this id, or a view of another type, are left
                // unchanged.
                View lrcView = view.findViewById(R.id.lyric_progress_view);
                if (lrcView instanceof LyricHighLightProgressView) {
                    ((LyricHighLightProgressView) lrcView).showFullHighlight();
                }
            }
            // The lower bound is clamped so that -1 still starts at child 0 and marks every row
            // plain.
            for (int i = Math.max(centerPosition, 0); i < getChildCount(); i++) {
                View view = getChildAt(i);
                View lrcView = view.findViewById(R.id.lyric_progress_view);
                if (lrcView instanceof LyricHighLightProgressView) {
                    ((LyricHighLightProgressView) lrcView).showPlainText();
                }
            }
        }
        // The repaint uses child positions from before this scroll step is applied.
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private int findCenterChildPosition(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return -1;
        }

        // With clipToPadding the centre is the middle of the area between the paddings; without
        // it, the centre is half the end coordinate. For example, a top padding of 100 and 800 px
        // of space give a centre of 500.
        final int center = layoutManager.getClipToPadding()
                ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2 : helper.getEnd() / 2;
        int absClosest = Integer.MAX_VALUE;
        int closestIndex = -1;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childCenter = childStart + helper.getDecoratedMeasurement(child) / 2;
            int absDistance = Math.abs(childCenter - center);

            // The strict comparison keeps the earlier child when two are equally close.
            if (absDistance < absClosest) {
                closestIndex = i;
                absClosest = absDistance;
            }
        }
        return closestIndex;
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        // Created on first use and reused afterwards; it is always a vertical helper, whatever the
        // orientation.
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
