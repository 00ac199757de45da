/*
 * Adds a pull-up footer to a list that asks for the next page when dragged far enough.
 * onTouchEvent starts tracking once the last position is visible, turns upward finger travel into
 * bottom padding on the footer, and switches footerState between idle and release-to-load at a
 * threshold. On release, a FooterScroller animates the padding back to 0 and only then applies the
 * final state, calling the OnLoadMoreListener when that state is loading. Callers use resetFooter
 * or resetLoadMore once a page has arrived, and showNoMoreContent to turn the gesture off;
 * footerState is shared by the touch code, the animation callback and these public methods.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.extra.ViewCompat;

public class LoadMoreListView extends KgListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int STATE_IDLE = 0;

    private static final int STATE_RELEASE_TO_LOAD = 1;

    private static final int STATE_LOADING = 2;

    private static final long SPRING_BACK_DURATION = 200;

    /**
     * Holds one of the three STATE constants; while it is STATE_LOADING, new drags are ignored.
     */
    private int footerState;
    private View footerView;
    private TextView footerText;
    private CommonLoadingView loadingView;

    private OnLoadMoreListener loadMoreListener;

    private int touchStartY;

    private boolean loadMoreEnabled = true;

    /**
     * Finger travel is divided by this value, so a 90 px drag moves the footer by 50 px.
     */
    private float pullResistance = 1.8f;

    /**
     * The footer's natural height, measured once; used both as the padding offset and, divided by
     * pullResistance, as the release threshold.
     */
    private int footerHeight;

    private CharSequence pullUpText = "上滑加载更多内容";

    private CharSequence loadingText = "加载中，请稍候";

    private CharSequence releaseText = "释放加载更多内容";

    private boolean pulling = false;

    /**
     * True from the first touch event seen at the bottom until the finger lifts; touchStartY is
     * anchored to that event.
     */
    boolean dragging = false;

    private FooterScroller scroller;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initFooter();
        footerState = STATE_IDLE;
        updateFooterText();
    }

    private void initFooter() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        footerView = inflater.inflate(R.layout.k, null);
        loadingView = (CommonLoadingView) footerView.findViewById(R.id.a4);
        footerText = (TextView) footerView.findViewById(R.id.a5);
        // Both specs are UNSPECIFIED, so the footer is measured at its natural height before it is
        // attached.
        footerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        footerHeight = footerView.getMeasuredHeight();

        footerView.setPadding(0, 0, 0, 0);

        addFooterView(footerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!loadMoreEnabled) {
            // With loading turned off, the footer is never resized and only normal list scrolling
            // happens.
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isLoading() && isAtBottom()) {
                    touchStartY = (int) event.getY();
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isLoading() && isAtBottom()) {
                    pulling = true;
                    // If the press started above the bottom, the drag is anchored at the first
                    // move that reaches it, so the footer does not jump.
                    if (!dragging) {
                        dragging = true;
                        touchStartY = (int) event.getY();
                    }

                    // Example: footer height 60 and finger moved up 180 px gives distance -100 and
                    // padding -60 + 100 = 40; the first 108 px of upward travel produce no padding
                    // at all.
                    int distance = (int) ((int) (event.getY() - touchStartY) / pullResistance);
                    int bottomPadding = -footerHeight - distance;
                    // Dragging back below the start closes the footer and leaves release-to-load.
                    if (bottomPadding > 0 || footerView.getPaddingBottom() > 0) {
                        bottomPadding = Math.max(bottomPadding, 0);
                        footerView.setPadding(0, 0, 0, bottomPadding);
                        // The threshold is footerHeight / pullResistance (33.3 for a 60 px
                        // footer), so the padding of 40 above switches to release-to-load; the
                        // break skips the reverse check for this same event.
                        if (bottomPadding >= (footerHeight / pullResistance) && footerState == STATE_IDLE) {
                            footerState = STATE_RELEASE_TO_LOAD;
                            updateFooterText();
                            break;
                        }
                        if (bottomPadding < (footerHeight / pullResistance) && footerState == STATE_RELEASE_TO_LOAD) {
                            footerState = STATE_IDLE;
                            updateFooterText();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // pulling is set only by moves at the bottom, so a plain tap never starts the
                // spring-back.
                if (pulling) {
                    pulling = false;
                    if (footerState == STATE_IDLE) {
                        animateFooterTo(STATE_IDLE);
                    } else if (footerState == STATE_RELEASE_TO_LOAD) {
                        // The state only becomes loading when the animation ends, so the listener
                        // fires after the footer has returned to padding 0.
                        animateFooterTo(STATE_LOADING);
                    }
                }
                dragging = false;
                break;

            default:
                break;
        }
        // Every event still reaches the list, so scrolling continues alongside the footer
        // handling.
        return super.onTouchEvent(event);
    }

    private boolean isAtBottom() {
        // True when the last position counted by getCount is on screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    private boolean isLoading() {
        return footerState == STATE_LOADING;
    }

    private void animateFooterTo(final int state) {
        // Cancelling stops the old scroller before it reaches its callback, so only the newest
        // target state is applied.
        if (scroller != null) {
            scroller.cancel();
        }
        // Every animation runs from the current padding to 0; the target state is applied in the
        // callback.
        scroller = new FooterScroller(footerView.getPaddingBottom(), 0, new AnimationEndCallback() {
            @Override
            public void onFinished() {
                footerState = state;
                updateFooterText();
                if (state == STATE_LOADING && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
        post(scroller);
    }

    private void updateFooterText() {
        // When disabled, the text set by showNoMoreContent stays in place.
        if (!loadMoreEnabled) {
            return;
        }
        switch (footerState) {
            case STATE_IDLE:
                footerText.setText(pullUpText);
                loadingView.setVisibility(View.GONE);
                break;

            case STATE_RELEASE_TO_LOAD:
                footerText.setText(releaseText);
                loadingView.setVisibility(View.GONE);
                break;

            case STATE_LOADING:
                footerText.setText(loadingText);
                loadingView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the footer to idle at zero padding; the posted text update runs after anything
     * already queued on the view.
     */
    public void resetFooter() {
        footerState = STATE_IDLE;
        footerView.setPadding(0, 0, 0, 0);
        updateFooterText();
        post(new Runnable() {
            @Override
            public void run() {
                footerText.setText(pullUpText);
            }
        });
    }

    public void showNoMoreContent() {
        // Stops the gesture and also stops updateFooterText, so the message stays until
        // enableLoadMore or resetLoadMore.
        loadMoreEnabled = false;
        footerView.setPadding(0, 0, 0, 0);
        post(new Runnable() {
            @Override
            public void run() {
                footerText.setText("暂时没有新内容");
            }
        });
    }

    public void enableLoadMore() {
        // Unlike resetLoadMore, this leaves footerState as it was.
        loadMoreEnabled = true;
        footerView.setPadding(0, 0, 0, 0);
        post(new Runnable() {
            @Override
            public void run() {
                footerText.setText(pullUpText);
            }
        });
    }

    public void resetLoadMore() {
        loadMoreEnabled = true;
        footerView.setPadding(0, 0, 0, 0);
        footerState = STATE_IDLE;
        updateFooterText();
        post(new Runnable() {
            @Override
            public void run() {
                footerText.setText(pullUpText);
            }
        });
    }

    /**
     * Shows the footer's loading state while the next page is requested.
     */
    public void startLoadMore() {
        // Only the state and text change: the padding is left alone and the listener is not
        // called.
        footerState = STATE_LOADING;
        updateFooterText();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private interface AnimationEndCallback {
        void onFinished();
    }

    /**
     * Animates the footer's bottom padding one frame per run, moving from startPadding to
     * endPadding over SPRING_BACK_DURATION with deceleration.
     */
    private final class FooterScroller implements Runnable {
        private final int startPadding;
        private final int endPadding;
        private final long duration = SPRING_BACK_DURATION;
        private AnimationEndCallback callback;
        private final Interpolator interpolator = new DecelerateInterpolator();

        private boolean running = true;
        private long startTime = -1;
        private int currentOffset = -1;


        public FooterScroller(int startPadding, int endPadding, AnimationEndCallback callback) {
            this.startPadding = startPadding;
            this.endPadding = endPadding;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                // The first run only records the start time; padding changes begin on the next
                // frame.
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time in thousandths of the duration; e.g. 100 ms of 200 gives 500, the
                // interpolator maps 0.5 to 0.75, and a start padding of 40 moves by 30 to 10.
                final long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                final long clamped = Math.max(Math.min(normalizedTime, 1000), 0);
                final float offset = interpolator.getInterpolation(clamped / 1000f);
                final float distance = startPadding - endPadding;
                final int moved = Math.round(distance * offset);
                currentOffset = startPadding - moved;
                footerView.setPadding(0, 0, 0, currentOffset);
            }

            // Reposts each frame until the padding equals endPadding; currentOffset starts at -1,
            // so at least one frame is always drawn.
            if (running && endPadding != currentOffset) {
                ViewCompat.postOnAnimation(LoadMoreListView.this, this);
            } else {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }

        public void cancel() {
            // Removing the posted runnable means no later frame runs, so the callback of a
            // cancelled scroller never fires.
            running = false;
            removeCallbacks(this);
        }
    }
}
