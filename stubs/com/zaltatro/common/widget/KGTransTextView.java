// Stand-in for the host app's text view that dims when pressed.
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KGTransTextView extends TextView {
    public KGTransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
