// Stand-in for the host app's layout listener register: remembers what it adds so destroy() removes it.
package com.zaltatro.common.widget;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewTreeObserverRegister {
    private View view;
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    public void observe(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        destroy();
        this.view = view;
        this.listener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void destroy() {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            view = null;
            listener = null;
        }
    }
}
