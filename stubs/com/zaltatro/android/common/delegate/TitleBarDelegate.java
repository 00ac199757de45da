// Stand-in for the host app's second title bar delegate name; hands on to TitleDelegate.
package com.zaltatro.android.common.delegate;

import android.view.View;

public class TitleBarDelegate extends TitleDelegate {
    public TitleBarDelegate(DelegateFragment fragment, View pageFrame) {
        super(fragment, pageFrame);
    }
}
