// Stand-in for the host app's second title bar delegate name; hands on to TitleDelegate.
package com.zaltatro.android.common.delegate;

import android.view.View;

public class TitleBarDelegate extends TitleDelegate {
    public interface BackClickListener extends TitleBackListener {
    }

    public TitleBarDelegate(DelegateFragment fragment, View pageFrame) {
        super(fragment, pageFrame);
    }

    public void setBackClickListener(BackClickListener listener) {
        setOnBackClickListener(listener);
    }

    public void setBackground(int resId) {
        setTitleBackground(resId);
    }

    /** The stand-in's pages have no playing bar: this only keeps the pages' call. */
    public void setPlayingBarVisible(boolean visible) {
    }
}
