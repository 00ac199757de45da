/*
 * Draws a row of lyric words as one line of text and sweeps a highlight across it word by word.
 * setLyrics lays the words out left to right, recording a full and a trimmed bound for each, and
 * onDraw centres short rows or leaves long rows left-aligned for horizontal scrolling. Each
 * showNextWord moves to the next word, scrolls it to the centre on long rows, and starts a 5
 * second animator that drives progressPercent from 0 to 100 through a cubic Bézier easing. onDraw
 * draws the plain text and then draws the highlight colour clipped at that progress, with an
 * outline around the current word. One-shot flags replace the next frame with all-highlight or
 * all-plain text.
 */
package com.zaltatro.android.lyricmaker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.zaltatro.android.lyricmaker.model.LyricLine;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricHighLightProgressView extends View {

    private Paint textPaint;
    private Paint strokePaint;
    private Paint highlightPaint;

    private List<LyricLine> lines;

    /**
     * Full advance of each word, laid out edge to edge, so a word's left equals the previous
     * word's right.
     */
    private List<Rect> lineBounds = new ArrayList<>();

    /**
     * Same left as the matching full bound, with the width of the text after trimming; used only
     * for the outline box.
     */
    private List<Rect> trimmedBounds = new ArrayList<>();

    private boolean finished;

    /**
     * Index of the word being highlighted; -1 before the first showNextWord.
     */
    private int currentIndex = -1;

    private ValueAnimator animator;

    /**
     * How far the current word's highlight has swept, 0 to 100.
     */
    private int progressPercent = 0;

    private Rect clipRect = new Rect();

    private Rect highlightRect = new Rect();

    private String fullText;

    private OnCompleteListener completeListener;

    private BezierInterpolator interpolator;

    public interface OnCompleteListener {
        void onLyricsFinished();
    }

    public LyricHighLightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LyricHighLightProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.skin_primary_text));
        textPaint.setTextSize(SystemUtils.dip2px(getContext(), 16));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(getResources().getColor(R.color.skin_common_widget));
        highlightPaint.setTextSize(SystemUtils.dip2px(getContext(), 16));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(R.color.skin_common_widget));
        strokePaint.setTextSize(SystemUtils.dip2px(getContext(), 16));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(SystemUtils.dip2px(getContext(), 0.5f));

        Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
        textPaint.getFontMetricsInt(fontMetricsInt);
        // Height of one text line from the font's top to bottom; the view is measured to this
        // height.
        lineHeight = fontMetricsInt.bottom - fontMetricsInt.top; //行高
        // top is negative, so negating it puts the first baseline the font's ascent below the
        // view's top.
        baseline = -fontMetricsInt.top; //第一行的baseline
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    private int lineHeight;

    private int baseline;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lineHeight, modeH));
    }

    /**
     * completed true shows the row as already completed: fully highlighted, no outline, and the
     * current index on the last word.
     */
    public void setLyrics(List<LyricLine> lines, boolean completed) {
        // Either branch clears the bounds and scroll position; they differ only in the progress
        // state they start from.
        if (!completed) {
            finished = false;
            highlightDisabled = false;
            progressPercent = 0;
            currentIndex = -1;
            this.lines = lines;
            scrollTo(0, 0);
            highlightRect.setEmpty();
            lineBounds.clear();
            trimmedBounds.clear();
        } else {
            finished = true;
            highlightDisabled = true;
            progressPercent = 100;
            this.lines = lines;
            // Assumes a non-empty list here; with the last index current and progress at 100,
            // onDraw clips at the last word's right edge, so the whole row is highlighted.
            currentIndex = this.lines.size() - 1;
            scrollTo(0, 0);
            highlightRect.setEmpty();
            lineBounds.clear();
            trimmedBounds.clear();
        }

        // Words start 3 px from the left.
        int right = 3;
        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < this.lines.size(); i++) {
            LyricLine line = this.lines.get(i);
            Rect rect = new Rect();
            rect.left = right;
            rect.top = 0;
            rect.right = rect.left + (int) textPaint.measureText(line.getText()); //取有效宽度
            rect.bottom = lineHeight; //取行高

            Rect trimmedRect = new Rect();
            trimmedRect.left = right;
            trimmedRect.top = 0;
            // Spaces, '|' and full-width spaces become plain spaces before trimming, so the
            // outline leaves out leading and trailing blanks.
            trimmedRect.right = trimmedRect.left + (int) textPaint.measureText(line.getText().replaceAll("[ |　]", " ").trim());
            trimmedRect.bottom = lineHeight;
            right = rect.right;
            lineBounds.add(rect);
            trimmedBounds.add(trimmedRect);

            textBuilder.append(line.getText());
        }
        // All words are joined without separators and drawn in one drawText call, so the bounds
        // must match this concatenation.
        fullText = textBuilder.toString();
        invalidate();
    }

    private boolean overflowing;

    private int firstCenteredIndex;

    private int cachedLineCount = -1;

    private int cachedRight = -1;

    private int offsetX = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines == null || lines.isEmpty()) return;
        // The layout is recomputed only when the word count or the total width changed since the
        // last draw.
        if (layoutChanged()) {
            cachedLineCount = lineBounds.size();
            cachedRight = lineBounds.get(lineBounds.size() - 1).right;
            if (lineBounds.get(lineBounds.size() - 1).right > getMeasuredWidth()) {
                overflowing = true;
                offsetX = 0;
                for (int i = 0; i < lineBounds.size(); i++) {
                    // First word whose right edge reaches the middle of the view; from this word
                    // on, showNextWord keeps the current word centred.
                    if (lineBounds.get(i).right >= getMeasuredWidth() / 2) {
                        firstCenteredIndex = i;
                        break;
                    }
                }
            } else {
                overflowing = false;
                firstCenteredIndex = 0;
                // Example: a view 600 wide and text ending at 400 give offsetX 100, centring the
                // row.
                offsetX = (getMeasuredWidth() - lineBounds.get(lineBounds.size() - 1).right) / 2;
            }
        }
        if (pendingHighlightDraw) {
            // Flags are cleared as they are used, so the next frame goes back to the normal
            // progress drawing.
            canvas.drawText(fullText, lineBounds.get(0).left + offsetX, baseline, highlightPaint);
            pendingHighlightDraw = false;
        } else if (pendingPlainDraw) {
            canvas.drawText(fullText, lineBounds.get(0).left + offsetX, baseline, textPaint);
            pendingPlainDraw = false;
        } else {
            canvas.drawText(fullText, lineBounds.get(0).left + offsetX, baseline, textPaint);
            // The outline is skipped once highlighting is disabled, as for completed rows.
            if (currentIndex >= 0 && currentIndex < lineBounds.size() && !highlightDisabled) {
                highlightRect.set(trimmedBounds.get(currentIndex));
                highlightRect.left += offsetX;
                highlightRect.right += offsetX;
                canvas.drawRect(highlightRect, strokePaint);
            }
            if (currentIndex >= 0 && currentIndex < lineBounds.size()) {
                if (currentIndex > 0) {
                    Rect lastRectOfTheLine = lineBounds.get(currentIndex);
                    Rect rect = lineBounds.get(currentIndex - 1);
                    // Example: the previous word ends at 120, the current at 200 and progress is
                    // 50, so the clip ends at offsetX + 160 and the highlight covers every earlier
                    // word plus half of this one.
                    clipRect.set(0, 0,
                            offsetX + (rect.right + (lastRectOfTheLine.right - rect.right) * progressPercent / 100),
                            lastRectOfTheLine.bottom);
                } else if (currentIndex == 0) {
                    Rect rectOfTheLine = lineBounds.get(currentIndex);
                    // The first word sweeps from x = 0, so the 3 px left padding is part of its
                    // range.
                    clipRect.set(0, 0, offsetX + rectOfTheLine.right * progressPercent / 100, rectOfTheLine.bottom);
                }

                // Drawing the same text again in the highlight colour over the plain text,
                // clipped, produces the sweep.
                canvas.clipRect(clipRect);
                canvas.drawText(fullText, lineBounds.get(0).left + offsetX, baseline, highlightPaint);
            }
        }
    }

    private boolean layoutChanged() {
        if (lines == null || lines.isEmpty()) return false;
        // Assumes lineBounds was filled by setLyrics for the current lines, since its last element
        // is read.
        return cachedLineCount != lines.size() || cachedRight != lineBounds.get(lineBounds.size() - 1).right;
    }

    public void showNextWord() {
        // Nothing happens once the last word is current, including no new animation.
        if (currentIndex + 1 < lines.size()) {
            currentIndex++;
        } else {
            return;
        }

        // Keep the current word centered once the text is wider than the view
        if (overflowing && currentIndex >= firstCenteredIndex) {
            int left = lineBounds.get(currentIndex).left;
            // Scrolls by the difference to the target, which places the word's centre at mid-view.
            // Example: a word from 700 to 800 in a view 600 wide gives a target scrollX of 450.
            scrollBy(left + (lineBounds.get(currentIndex).right - lineBounds.get(currentIndex).left) / 2
                    - getMeasuredWidth() / 2 - getScrollX(), 0);
        }

        progressPercent = 0;
        invalidate();
        prepareAnimator();
        // Each word gets its own 5000 ms sweep from 0 to 100.
        animator.setDuration(5000).start();
        // The row is marked finished and the listener is called as soon as the last word starts,
        // while its sweep is still running.
        if (currentIndex + 1 >= lines.size()) {
            finished = true;
            if (completeListener != null) {
                completeListener.onLyricsFinished();
            }
        }
    }

    private void prepareAnimator() {
        // One animator is created lazily and reused; later calls cancel any running sweep and
        // reset the interpolator.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 100);
            interpolator = new BezierInterpolator(0f, 1f, 0.56f, 1f);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressPercent = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
        } else {
            animator.cancel();
            // Same points as before; the call is what resets the interpolator's search position
            // for the new run.
            interpolator.setControlPoints(0f, 1f, 0.56f, 1f);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Only when an animator exists; the current word then shows fully highlighted.
            progressPercent = 100;
            invalidate();
        }
    }

    private boolean pendingHighlightDraw;

    private boolean pendingPlainDraw;

    private boolean highlightDisabled;

    public void disableHighlight() {
        highlightDisabled = true;
    }

    public void showFullHighlight() {
        stopAnimation();
        pendingHighlightDraw = true;
        invalidate();
    }

    public void showPlainText() {
        stopAnimation();
        pendingPlainDraw = true;
        invalidate();
    }

    /**
     * Cubic Bézier easing with fixed end points (0,0) and (1,1). getInterpolation finds the curve
     * parameter whose x reaches the input by stepping through 4096 samples, then returns the y at
     * that parameter. Example with points (0,1) and (0.56,1): at parameter 0.5, x = 0.21 + 0.125 =
     * 0.335 and y = 0.375 + 0.375 + 0.125 = 0.875, so an input of about 0.335 gives about 0.875.
     */
    public static class BezierInterpolator implements Interpolator {
        /**
         * Search resumes from the last sample found, so inputs are expected to rise within one
         * run; it is reset when the output nears 1 or the points are set.
         */
        private int searchStart = 0;
        private final PointF cp1 = new PointF();
        private final PointF cp2 = new PointF();

        /**
         * Cubic Bézier easing from (0,0) to (1,1) with the two given control points.
         */
        public BezierInterpolator(float controlPoint1X, float controlPoint1Y, float controlPoint2X,
                                  float controlPoint2Y) {
            cp1.x = controlPoint1X;
            cp1.y = controlPoint1Y;
            cp2.x = controlPoint2X;
            cp2.y = controlPoint2Y;
        }

        @Override
        public float getInterpolation(float t) {
            // Step through the curve parameter until its x reaches the input.
            float aGuessT = t;
            // If no sample reaches t, the guess stays at the last sample tried, 4095/4096.
            for (int i = searchStart; i < 4096; i++) {
                aGuessT = (1.0f * i) / 4096f;
                // 这里使用Cubic Bézier
                if (bezierValue(aGuessT, 0.0, cp1.x, cp2.x, 1.0) >= t) {
                    searchStart = i;
                    break;
                }
            }
            // Now that we have a guess for our t, we calc the y that correspond to it.
            double result = bezierValue(aGuessT, 0, cp1.y, cp2.y, 1);
            // Near the end the output is snapped to exactly 1 and the search starts over for the
            // next run.
            if (result > 0.999) {
                searchStart = 0;
                result = 1;
            }
            return (float) result;
        }

        public static double bezierValue(double t, double p0, double p1, double p2, double p3) {
            // Bernstein form of a cubic Bézier coordinate for parameter t with control values p0
            // to p3.
            return p0 * (1.0 - t) * (1.0 - t) * (1.0 - t) + 3.0 * p1 * t * (1.0 - t) * (1.0 - t) +
                    3.0 * p2 * t * t * (1.0 - t) + p3 * t * t * t;
        }

        public void setControlPoints(float controlPoint1X, float controlPoint1Y, float controlPoint2X,
                                     float controlPoint2Y) {
            cp1.x = controlPoint1X;
            cp1.y = controlPoint1Y;
            cp2.x = controlPoint2X;
            cp2.y = controlPoint2Y;
            searchStart = 0;
        }
    }
}
