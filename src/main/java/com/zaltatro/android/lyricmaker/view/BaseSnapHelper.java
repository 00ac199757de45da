/*
 * Snaps a MyRecyclerView to a chosen child once scrolling settles, leaving subclasses to pick the
 * child and the distance to it. attachToRecyclerView registers a scroll listener, claims the
 * view's single snap fling-listener slot, and snaps at once. The scroll listener marks any
 * movement as a fling. On the next idle state it calls snapToTarget unless snapping is suppressed,
 * which asks findSnapView and calculateDistanceToFinalSnap and smooth-scrolls by the result.
 */
package com.zaltatro.android.lyricmaker.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public abstract class BaseSnapHelper implements MyRecyclerView.OnFlingListener {
    MyRecyclerView recyclerView;
    private Scroller flingScroller;
    private boolean suppressSnap;
    private OnSnapPositionChangedListener snapListener;
    private boolean flinging = false;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // A new drag clears any suppression left over from the previous scroll, so
                // suppression only covers the scroll under way when it was set.
                suppressSnap = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && flinging) {
                flinging = false;
                if (!suppressSnap) {
                    // The snap's own smoothScrollBy also scrolls, so it sets flinging again and
                    // leads to one more idle pass, which normally finds a zero distance and stops.
                    snapToTarget();
                }
                if (snapListener != null && !suppressSnap) {
                    snapListener.onFlingEnded();
                }
                // Suppression lasts only until the current scroll settles; the next one snaps
                // again.
                suppressSnap = false;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                // Any movement counts, whether it comes from a drag, a fling or a programmatic
                // scroll, and onFlingStarted fires on every such callback rather than once per
                // gesture.
                flinging = true;
                if (snapListener != null && !suppressSnap) {
                    snapListener.onFlingStarted();
                }
            }
        }

    };

    public void setOnSnapPositionChangedListener(OnSnapPositionChangedListener listener) {
        snapListener = listener;
    }

    public void setSuppressSnap(boolean suppress) {
        suppressSnap = suppress;
    }

    public void attachToRecyclerView(final MyRecyclerView recyclerView)
            throws IllegalStateException {
        // Attaching the same view again does nothing; passing null detaches from the current view
        // without attaching to a new one.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            detachListeners();
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            attachListeners();
            flingScroller = new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
            // The initial snap aligns whatever is laid out now and returns early when there is no
            // layout manager or no child.
            snapToTarget();
        }
    }

    private void attachListeners() throws IllegalStateException {
        // Only one snap fling listener may own a view at a time.
        if (recyclerView.getSnapFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setSnapFlingListener(this);
    }

    private void detachListeners() {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.setSnapFlingListener(null);
    }

    void snapToTarget() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
        // Nothing is scrolled or reported when the snap view already sits at its target; the
        // reported value is the adapter position of the child being moved into place.
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
            int position = layoutManager.getPosition(snapView);
            if (snapListener != null) {
                snapListener.onSnapPositionChanged(position);
            }
        }
    }

    /**
     * Returns the child to align, or null to skip snapping.
     */
    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    /**
     * Returns {dx, dy} in pixels for smoothScrollBy; both zero means the view is already aligned.
     */
    public abstract int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view);

    public interface OnSnapPositionChangedListener {

        void onSnapPositionChanged(int position);

        void onFlingStarted();

        void onFlingEnded();
    }
}
