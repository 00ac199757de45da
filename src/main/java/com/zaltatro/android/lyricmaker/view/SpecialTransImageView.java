/*
 * An image view whose opacity follows its drawable state: 0.3 while pressed, focused or selected,
 * otherwise 0.7.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.base.KGImageView;

public class SpecialTransImageView extends KGImageView {
    public SpecialTransImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTransImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Recomputed on every drawable state change, so it replaces any alpha set directly in
        // between.
        setAlpha(isPressed() || isFocused() || isSelected() ? 0.3f : 0.7f);
    }
}
