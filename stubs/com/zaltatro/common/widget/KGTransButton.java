// Stand-in for the host app's button that dims when disabled.
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class KGTransButton extends Button {
    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableMode(boolean disabled) {
        setAlpha(disabled ? 0.3f : 1f);
    }
}
