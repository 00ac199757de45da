/*
 * Vertical list of lyric rows that a user steps through word by word, with the current row kept at
 * the centre. A RecyclerView holds two padding items before and after the rows, uses a centring
 * snap helper and layout manager, and binds a LyricHighLightProgressView for each row, with rows
 * before the current one shown as completed. revealNextWord and advanceRow drive the current row's
 * view and scroll one row height when it is finished, locking the scroll and suppressing the snap
 * during that move. Snap and fling callbacks from the helper are turned into centre-index,
 * row-offset and scrolling reports for the listener.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.model.LyricTrack;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

public class LyricMakerView extends RelativeLayout implements BaseSnapHelper.OnSnapPositionChangedListener {
    private MyRecyclerView recyclerView;
    private BaseSnapHelper snapHelper;
    private CenterLinearLayoutManager layoutManager;
    /**
     * Starts false, so no touches reach the list until setCanTouch(true) or a snap report.
     */
    private boolean touchEnabled;

    private OnScrollToCenterListener centerListener;

    public interface OnScrollToCenterListener {
        void onScrolling();

        void onCenterScrolled(int centerIndex, int rowOffset);

        void onScrollEnded();
    }

    public void setOnScrollToCenterListener(OnScrollToCenterListener listener) {
        this.centerListener = listener;
    }

    private RowAdapter adapter;

    private List<? extends LyricTrack> rows;

    private boolean centered;

    public LyricMakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LyricMakerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.lyric_maker_view, this);
        recyclerView = (MyRecyclerView) findViewById(R.id.lyric_maker_recycler_view);
        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        snapHelper.setOnSnapPositionChangedListener(this);

        layoutManager = new CenterLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Returning false drops the whole gesture, so children never see it.
            return false;
        }
    }

    public void setCanTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Must run before the other row methods, since the adapter and row list are created here.
     */
    public void setRows(List<? extends LyricTrack> rows) {
        this.rows = rows;
        currentRow = 0;
        centered = false;
        adapter = new RowAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void revealNextWord() {
        if (currentRow < rows.size()) {
            // The first reveal first scrolls the first row to the centre.
            if (!centered && currentRow == 0) {
                centerFirstRow();
            }
            View row = findRowView(currentRow);
            // A row that is not laid out yields null, and the call does nothing.
            if (row != null) {
                LyricHighLightProgressView lyricView = (LyricHighLightProgressView) row.findViewById(R.id.lyric_progress_view);
                if (!lyricView.isFinished()) {
                    lyricView.showNextWord();
                } else {
                    // A finished row moves on to the next one, which will be revealed on the
                    // following call.
                    currentRow++;
                    lyricView.stopAnimation();
                    lyricView.disableHighlight();
                    snapHelper.setSuppressSnap(true);
                    layoutManager.setScrollLocked(true);
                    // Scroll by one row height so that the next row takes the centre.
                    recyclerView.smoothScrollBy(0, row.getHeight());
                }
            }
        }
    }

    public void advanceRow() {
        if (currentRow < rows.size()) {
            View row = findRowView(currentRow);
            if (row != null) {
                LyricHighLightProgressView lyricView = (LyricHighLightProgressView) row.findViewById(R.id.lyric_progress_view);
                if (lyricView.isFinished()) {
                    currentRow++;
                    lyricView.stopAnimation();
                    lyricView.disableHighlight();
                    snapHelper.setSuppressSnap(true);
                    layoutManager.setScrollLocked(true);
                    recyclerView.smoothScrollBy(0, row.getHeight());
                } else {
                    // An unfinished row stays current; only its word sweep is completed.
                    lyricView.stopAnimation();
                }
            }
        }
    }

    /**
     * A row was edited in place: the rows are bound again, the current row staying current.
     */
    public void onLineEdited(List<? extends LyricTrack> rows) {
        this.rows = rows;
        adapter.notifyDataSetChanged();
    }

    /**
     * The current row was deleted: the next row moves up into its place and becomes current.
     */
    public void onLineDeleted(List<? extends LyricTrack> rows) {
        onLineEdited(rows);
    }

    /**
     * Scrolls the row to the centre, from the centred current row, and reports it as the snap to
     * it would.
     */
    public void scrollToLine(int line) {
        // Assumes all rows share the current row's height; without a laid-out current row there is
        // no scroll, but the report below still runs.
        View row = findRowView(currentRow);
        if (row != null) {
            recyclerView.smoothScrollBy(0, (line - currentRow) * row.getHeight());
        }
        // Adding 2 turns the row into its adapter position, so the report gives a centre index of
        // line.
        onSnapPositionChanged(line + 2);
    }

    public void centerFirstRow() {
        // Position 1 is the padding item just above the first row; its height is the distance that
        // brings row 0 to the centre, with 39 dp used when it is not laid out.
        View firstRow = layoutManager.findViewByPosition(1);
        snapHelper.setSuppressSnap(true);
        layoutManager.setScrollLocked(true);
        if (firstRow != null) {
            recyclerView.smoothScrollBy(0, firstRow.getHeight());
        } else {
            recyclerView.smoothScrollBy(0, SystemUtils.dip2px(getContext(), 39));
        }
        centered = true;
    }

    // Lyric rows start after two padding items
    private View findRowView(int row) {
        // Adapter positions 0 and 1 are padding, so row n is at position n + 2.
        return layoutManager.findViewByPosition(row + 2);
    }

    private int currentRow = 0;

    @Override
    public void onSnapPositionChanged(int position) {
        touchEnabled = false;
        int centerElementIndex = position - 2;
        // Example: a snap to position 5 with current row 1 gives centre index 3 and an offset of
        // 2; a snap onto padding gives a negative index and an offset of -currentRow.
        int rowOffset = centerElementIndex < 0 ? 0 - currentRow : centerElementIndex - currentRow;
        if (centerListener != null) {
            centerListener.onCenterScrolled(centerElementIndex, rowOffset);
        }
        // Touch is left enabled after any snap report, whatever setCanTouch set before.
        touchEnabled = true;
    }

    @Override
    public void onFlingStarted() {
        if (centerListener != null) {
            centerListener.onScrolling();
        }
        // A fling from the user releases the lock set by the programmatic scrolls.
        layoutManager.setScrollLocked(false);
    }

    @Override
    public void onFlingEnded() {
        if (centerListener != null) {
            centerListener.onScrollEnded();
        }
    }

    public void setCurrentRow(int index) {
        // A negative index selects row 0 but marks it not centred, so the next reveal centres it
        // first.
        if (index < 0) {
            centered = false;
            index = 0;
        } else {
            centered = true;
        }
        currentRow = index;
        adapter.notifyDataSetChanged();
    }

    private class RowAdapter extends RecyclerView.Adapter {
        private final int typeHeader = 1001;
        private final int typeLyric = 1002;
        private final int typeFooter = 1003;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == typeHeader) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.lyric_maker_header_item, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Header height is half the view's height minus 22 dp, so the first and last rows
                // can scroll to the middle.
                params.height = getMeasuredHeight() / 2 - SystemUtils.dip2px(getContext(), 22);
                view.setLayoutParams(params);
                holder = new HeaderViewHolder(view);
            } else if (viewType == typeFooter) {
                holder = new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.lyric_maker_footer_item, parent, false));
            } else {
                holder = new LyricViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.lyric_maker_row_item, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == typeLyric) {
                LyricTrack lyricTrack = rows.get(position - 2);
                LyricViewHolder viewHolder = (LyricViewHolder) holder;
                // Rows before the current one are bound as completed; the current row and later
                // rows start fresh.
                boolean isFinished = position - 2 < currentRow;
                viewHolder.lyricView.setLyrics(lyricTrack.getLines(), isFinished);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With n rows there are n + 4 items: positions 0 and n + 3 use the header layout, 1
            // and n + 2 the footer layout, and the rows sit from 2 to n + 1.
            if (position == 0 || position == getItemCount() - 1) {
                return typeHeader;
            } else if (position == 1 || position == getItemCount() - 2) {
                return typeFooter;
            } else {
                return typeLyric;
            }
        }

        @Override
        public int getItemCount() {
            return rows.size() + 4;
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class LyricViewHolder extends RecyclerView.ViewHolder {

            LyricHighLightProgressView lyricView;

            LyricViewHolder(View itemView) {
                super(itemView);
                lyricView = (LyricHighLightProgressView) itemView.findViewById(R.id.lyric_progress_view);
            }
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
