/*
 * A container that paints its own background: a light rectangle from topOffset to the bottom,
 * merged with a full circle centred horizontally at the top that rises above the rectangle's edge,
 * all outlined in grey. initViews converts the sizes from density-independent values. buildPaths
 * creates the shapes on first draw, and onDraw paints the border shape first and the fill on top.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtil;

public class LyricRecordBottomView extends RelativeLayout {

    private Path mainPath;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path borderPath;
    private int topOffset;
    private int arcWidth;
    private int strokeOffset;
    private int arcOffset;

    public LyricRecordBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LyricRecordBottomView(final Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // RelativeLayout skips onDraw by default; this call lets the custom background paint.
        setWillNotDraw(false);
        topOffset = DisplayUtil.dip2px(getContext(), 34);
        arcWidth = DisplayUtil.dip2px(getContext(), 96);
        strokeOffset = DisplayUtil.dip2px(getContext(), 0.5f);
        arcOffset = DisplayUtil.dip2px(getContext(), 0.5f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#f4f4f4"));
        // The border paint fills rather than strokes, so the visible grey is the thin band where
        // the shifted and widened border shape sticks out around the fill.
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1));
        strokePaint.setColor(Color.parseColor("#cccccc"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paths are built once, from the measured size at the first draw, and reused by every
        // later draw.
        buildPaths();
        canvas.drawPath(borderPath, strokePaint);
        canvas.drawPath(mainPath, fillPaint);
    }

    private void buildPaths() {
        if (mainPath == null) {
            mainPath = new Path();
            borderPath = new Path();

            // The border shape is shifted up by the stroke offset so it shows as an outline behind the fill
            borderPath.addRect(new RectF(0, topOffset - strokeOffset,
                            getMeasuredWidth(), getMeasuredHeight() - strokeOffset),
                    Path.Direction.CW);
            // The circle's bounding square is arcWidth wide, centred horizontally and widened by
            // strokeOffset on each side. For example, with a width of 1080 px and an arcWidth of
            // 288 px, the fill circle spans x from 396 to 684.
            borderPath.addArc(new RectF((getMeasuredWidth() - arcWidth) / 2 - strokeOffset,
                            arcOffset - strokeOffset,
                            (getMeasuredWidth() - arcWidth) / 2 + arcWidth + strokeOffset,
                            arcWidth + arcOffset - strokeOffset),
                    0, 360);

            mainPath.addRect(new RectF(0, topOffset, getMeasuredWidth(),
                            getMeasuredHeight()),
                    Path.Direction.CW);
            mainPath.addArc(new RectF((getMeasuredWidth() - arcWidth) / 2,
                            arcOffset, (getMeasuredWidth() - arcWidth) / 2 + arcWidth,
                            arcWidth + arcOffset),
                    0, 360);
            // Winding fill makes the overlapping rectangle and circle fill as one solid shape.
            mainPath.setFillType(Path.FillType.WINDING);
            borderPath.setFillType(Path.FillType.WINDING);
        }
    }
}
