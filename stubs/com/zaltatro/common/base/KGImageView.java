// Stand-in for the host app's image view base.
package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KGImageView extends ImageView {
    public KGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
