// Stand-in for the host app's plain dialog base.
package com.zaltatro.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;

public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity) {
        super(activity);
    }
}
