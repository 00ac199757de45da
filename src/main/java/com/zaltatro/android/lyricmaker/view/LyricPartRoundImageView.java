/*
 * Image view that clips its drawable to a rectangle with rounded left corners and square right
 * corners. onLayout stores the full bounds and a rectangle starting 2 dp from the left; onDraw
 * builds a white mask from a rounded rectangle plus that rectangle in one offscreen layer, then
 * draws the image in a second layer composited with SRC_IN. Without a drawable it draws as the
 * base view.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.SystemUtils;

public class LyricPartRoundImageView extends KGImageView {
    private final RectF bounds = new RectF();
    private final RectF clipRect = new RectF();
    /**
     * SRC_IN keeps the image only where the layer below already has pixels, which is the mask.
     */
    private final Paint maskPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public LyricPartRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LyricPartRoundImageView(
            Context context,
            AttributeSet attrs,
            int defStyle
    ) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN
        ));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onLayout(
            boolean changed,
            int left,
            int top,
            int right,
            int bottom
    ) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height);
        // Starts 2 dp from the left, matching the corner radius, so it covers and squares both
        // right corners while the left ones stay rounded.
        clipRect.set(SystemUtils.dip2px(getContext(), 2), 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Layer holding the shape of the mask
            canvas.saveLayer(
                    bounds, fillPaint, Canvas.ALL_SAVE_FLAG
            );
            canvas.drawRoundRect(
                    bounds,
                    SystemUtils.dip2px(getContext(), 2),
                    SystemUtils.dip2px(getContext(), 2),
                    fillPaint
            );
            // Square off every corner except the left ones
            canvas.drawRect(clipRect, fillPaint);
            // Content layer, kept only where the mask is drawn
            canvas.saveLayer(
                    bounds, maskPaint, Canvas.ALL_SAVE_FLAG
            );
        }
        // Draw the source (Bitmap/Drawable)
        super.onDraw(canvas);
        // Compose the content onto the mask, then the masked image onto the canvas
        if (getDrawable() != null) {
            // The first restore composites the image layer onto the mask through SRC_IN, and the
            // second puts the masked result on the canvas; the order must match the two saveLayer
            // calls.
            canvas.restore();
            canvas.restore();
        }
    }
}
