/*
 * A PopDialog for lyric messages: it shows up to five left-aligned lines, truncated with an
 * ellipsis, and it does not close on a touch outside.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.zaltatro.common.dialog8.popdialogs.PopDialog;

public class LyricMessageDialog extends PopDialog {

    public LyricMessageDialog(Activity activity) {
        super(activity);
        setupMessageView();
    }

    /**
     * Runs after the PopDialog constructor, so it changes the text view that the parent has
     * already set up.
     */
    private void setupMessageView() {
        setCanceledOnTouchOutside(false);
        getmText().setMaxLines(5);
        getmText().setGravity(Gravity.LEFT);
        getmText().setEllipsize(TextUtils.TruncateAt.END);
    }
}
