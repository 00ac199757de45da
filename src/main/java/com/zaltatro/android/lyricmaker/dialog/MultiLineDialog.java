/*
 * A message pop-up whose text is left-aligned and limited to five lines, with longer text cut off
 * by an ellipsis at the end; a touch outside does not close it.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.zaltatro.common.dialog8.popdialogs.MessagePopDialog;

public class MultiLineDialog extends MessagePopDialog {

    public MultiLineDialog(Activity activity) {
        super(activity);
        setupViews();
    }

    private void setupViews() {
        setCanceledOnTouchOutside(false);
        getmText().setMaxLines(5);
        getmText().setGravity(Gravity.LEFT);
        getmText().setEllipsize(TextUtils.TruncateAt.END);
    }
}
