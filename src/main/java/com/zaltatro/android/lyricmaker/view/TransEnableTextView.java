/*
 * A text view that tints its compound drawables with the skin's widget colour filter. It dims to
 * 0.3 opacity when pressed, focused, selected or disabled. init captures the drawables and the
 * filter once, and drawableStateChanged reapplies both on every state change.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinColorManager;

public class TransEnableTextView extends TextView {

    private Drawable[] compoundDrawables;
    private ColorFilter colorFilter;

    public TransEnableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransEnableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Only the drawables present at construction are kept, so drawables set later are not
        // tinted by this view.
        compoundDrawables = getCompoundDrawables();
        colorFilter = SkinColorManager.getInstance().getColorFilter(com.zaltatro.android.lyricmaker.R.color.skin_common_widget);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                // mutate gives this drawable its own state so the filter does not spread to other
                // users of the same resource.
                drawable.mutate().setColorFilter(colorFilter);
            }
        }
        setAlpha(isPressed() || isFocused() || isSelected() || !isEnabled() ? 0.3f : 1f);
    }
}
