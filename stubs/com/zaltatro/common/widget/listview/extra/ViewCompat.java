// Stand-in for the host app's list view compat helper.
package com.zaltatro.common.widget.listview.extra;

import android.view.View;

public class ViewCompat {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
