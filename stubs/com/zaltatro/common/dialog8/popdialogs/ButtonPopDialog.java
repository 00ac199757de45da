// Stand-in for the host app's two-button dialog name; it is a PopDialog.
package com.zaltatro.common.dialog8.popdialogs;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogButtonListener;

public class ButtonPopDialog extends PopDialog {
    public ButtonPopDialog(Context context) {
        super(context);
    }

    /** The host's hook for styling a button; the stand-in's buttons are bound by PopDialog itself. */
    public void bindButton(TextView button, DialogButtonListener listener) {
    }
}
