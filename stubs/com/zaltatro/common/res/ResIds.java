// Stand-in for the host app's resource id table.
package com.zaltatro.common.res;

import com.zaltatro.common.R;

public class ResIds {
    public static final int skin_title = R.drawable.skin_title;
    public static final int comm_titlebar_close_selector = R.drawable.comm_titlebar_close_selector;
}
