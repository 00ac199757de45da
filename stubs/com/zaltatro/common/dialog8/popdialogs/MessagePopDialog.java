// Stand-in for the host app's message dialog name; it is a PopDialog.
package com.zaltatro.common.dialog8.popdialogs;

import android.app.Activity;

public class MessagePopDialog extends PopDialog {
    public MessagePopDialog(Activity activity) {
        super(activity);
    }
}
