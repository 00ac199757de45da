// Stand-in for the host app's lyric view: shows the lines of a lyric, marks the current one, and reports drags; the end
// of a drag a few seconds after the finger lifts (unless the next press comes first), so a page's seek button can be
// tapped meanwhile.
package com.zaltatro.framework.lyric2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.framework.lyric.LyricData;

public class BaseLyricView extends View {
    public interface SlidingListener {
        void onSlidingStart();

        void onSlidingMove(long time);

        void onSlidingPositionChanged(long position);

        void onSlidingLine(SlidingLine line);

        void onSlidingEnd();

        void onSlidingCancel();
    }

    /** The second name of the drag listener; the view hands a drag on to it through a SlidingListener. */
    public interface OnSlidingListener {
        void onSlideStart();

        void onSlideEnd(long position);

        void onSlidePosition(long position);

        void onSlideCancel();

        void onSlideStop();

        void onSlideInfo(SlideInfo info);
    }

    public static class SlideInfo {
        public final int line;
        public final long time;

        public SlideInfo(int line, long time) {
            this.line = line;
            this.time = time;
        }
    }

    public static class SlidingLine {
        public final int index;
        public final long time;

        public SlidingLine(int index, long time) {
            this.index = index;
            this.time = time;
        }
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected LyricData lyricData;
    protected int currentLine = -1;
    protected int frontColor = Color.rgb(0x21, 0x96, 0xF3);
    protected int notPlayColor = Color.DKGRAY;
    protected int defaultMsgColor = Color.GRAY;
    protected int cellMargin = 40;
    /** Draw each line's translation under it (when the lyric has one). */
    protected boolean showTranslation;
    private SlidingListener slidingListener;
    private float downY;
    private int slideLine = -1;
    private final Runnable slideEnd = new Runnable() {
        @Override
        public void run() {
            if (slidingListener != null) {
                slidingListener.onSlidingEnd();
            }
        }
    };

    public BaseLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(42);
    }

    public void setLyricData(LyricData data) {
        lyricData = data;
        invalidate();
    }

    /** Marks the line playing at the position. */
    public void setPosition(long position) {
        int line = lyricData == null ? -1 : lyricData.getLineAt(position);
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    /** A drag reported under the second listener's names; the end and the stop come together. */
    public void setSlidingListener(final OnSlidingListener listener) {
        setSlidingListener(new SlidingListener() {
            private long position;
            private final Runnable stop = new Runnable() {
                @Override
                public void run() {
                    listener.onSlideStop();
                }
            };

            @Override
            public void onSlidingStart() {
                removeCallbacks(stop);
                listener.onSlideStart();
            }

            @Override
            public void onSlidingMove(long time) {
            }

            @Override
            public void onSlidingPositionChanged(long p) {
                position = p;
                listener.onSlidePosition(p);
            }

            @Override
            public void onSlidingLine(SlidingLine line) {
                listener.onSlideInfo(new SlideInfo(line.index, line.time));
            }

            @Override
            public void onSlidingEnd() {
                listener.onSlideEnd(position);
                listener.onSlideStop();
            }

            @Override
            public void onSlidingCancel() {
                listener.onSlideCancel();
                postDelayed(stop, 3000);
            }
        });
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
    }

    protected float lineHeight() {
        return paint.getTextSize() * (translations() != null ? 2.2f : 1f) + cellMargin;
    }

    /** The text of a line as shown. */
    protected String lineText(int line) {
        StringBuilder sb = new StringBuilder();
        for (String word : lyricData.getWords()[line]) {
            sb.append(word);
        }
        return sb.toString();
    }

    private String[] translations() {
        return showTranslation && lyricData != null ? lyricData.getTranslations() : null;
    }

    /** Draws a line centred, shrinking its text when it is wider than the view. */
    private void drawFitted(Canvas canvas, String text, float y) {
        float size = paint.getTextSize();
        float width = paint.measureText(text);
        if (width > getWidth()) {
            paint.setTextSize(size * getWidth() / width);
        }
        canvas.drawText(text, getWidth() / 2f, y, paint);
        paint.setTextSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lyricData == null || lyricData.getWords().length == 0) {
            paint.setColor(defaultMsgColor);
            canvas.drawText("暂无歌词", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        int center = slideLine >= 0 ? slideLine : Math.max(currentLine, 0);
        float y = getHeight() / 2f - center * lineHeight();
        for (int i = 0; i < lyricData.getWords().length; i++, y += lineHeight()) {
            if (y > -lineHeight() && y < getHeight() + lineHeight()) {
                paint.setColor(i == currentLine ? frontColor : notPlayColor);
                drawFitted(canvas, lineText(i), y);
                String[] translations = translations();
                if (translations != null) {
                    drawFitted(canvas, translations[i], y + paint.getTextSize() * 1.2f);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lyricData == null || lyricData.getWords().length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                removeCallbacks(slideEnd);
                slideLine = Math.max(currentLine, 0);
                if (slidingListener != null) {
                    slidingListener.onSlidingStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int start = Math.max(currentLine, 0);
                int line = Math.round(start + (downY - event.getY()) / lineHeight());
                line = Math.max(0, Math.min(line, lyricData.getWords().length - 1));
                if (line != slideLine) {
                    slideLine = line;
                    invalidate();
                }
                long time = lyricData.getRowBeginTime()[slideLine];
                if (slidingListener != null) {
                    slidingListener.onSlidingMove(time);
                    slidingListener.onSlidingLine(new SlidingLine(slideLine, time));
                    slidingListener.onSlidingPositionChanged(time);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slideLine = -1;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    postDelayed(slideEnd, 3000);
                } else if (slidingListener != null) {
                    slidingListener.onSlidingCancel();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
