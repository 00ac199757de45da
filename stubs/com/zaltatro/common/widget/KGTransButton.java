// Stand-in for the host app's button that dims when disabled.
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

public class KGTransButton extends Button {
    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{0xFF616161, 0xFF212121}));
    }

    public void setDisableMode(boolean disabled) {
        setAlpha(disabled ? 0.7f : 1f);
    }
}
