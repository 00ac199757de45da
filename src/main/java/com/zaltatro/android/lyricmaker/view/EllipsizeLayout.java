/*
 * Shrinks the first visible ellipsizing TextView in a horizontal row so that all children fit an
 * exact width, then lets LinearLayout measure as usual. onMeasure measures each visible child
 * once, adds up widths plus horizontal margins, and when the sum is larger than the available
 * width it lowers that TextView's max width by the overflow. The regular measurement pass then
 * sees the capped TextView, which ellipsizes its text.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EllipsizeLayout extends LinearLayout {
    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == LinearLayout.HORIZONTAL
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            TextView ellipsizeView = null;
            int childWidth = 0;
            boolean childNeedsMeasure = false;

            final int childCount = getChildCount();
            for (int i = 0; i < childCount && !childNeedsMeasure; i++) {
                final View child = getChildAt(i);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }

                // The first ellipsizing TextView is the one that gets shrunk to fit
                if (child instanceof TextView && ((TextView) child).getEllipsize() != null
                        && ellipsizeView == null) {
                    ellipsizeView = (TextView) child;
                    // Reset to unbounded so this pass measures the text's natural width and not
                    // the cap set by an earlier pass.
                    ellipsizeView.setMaxWidth(Integer.MAX_VALUE);
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // A weighted child ends the loop and disables capping, because weights share out
                // space later and the summed widths would not be reliable.
                childNeedsMeasure |= lp.weight > 0;
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                childWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            // With no ellipsizing view, or a total of zero, there is nothing to shrink.
            childNeedsMeasure |= ellipsizeView == null || childWidth == 0;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (!childNeedsMeasure && childWidth > widthSize) {
                // Example: width 300, children total 360, TextView measured 200, so max width
                // becomes 200 - 60 = 140; an overflow larger than the text's own width clamps to
                // 0.
                int maxWidth = ellipsizeView.getMeasuredWidth() - (childWidth - widthSize);
                ellipsizeView.setMaxWidth(maxWidth >= 0 ? maxWidth : 0);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
