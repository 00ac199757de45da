// Stand-in for the host app's list view base.
package com.zaltatro.common.datacollect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class KgListView extends ListView {
    public KgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
