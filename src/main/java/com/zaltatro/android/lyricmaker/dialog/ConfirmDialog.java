/*
 * A confirmation pop-up with a positive button labelled "退出" and a negative one labelled "取消"; a
 * touch outside it does not dismiss it.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogButtonListener;
import com.zaltatro.common.dialog8.popdialogs.ButtonPopDialog;

public class ConfirmDialog extends ButtonPopDialog {


    public ConfirmDialog(Context context) {
        super(context);
        setupConfirmButtons();
    }

    private void setupConfirmButtons() {
        setCanceledOnTouchOutside(false);
        setPositiveHint("退出");
        setNegativeHint("取消");
    }


    @Override
    public void bindButton(TextView positiveBtn, DialogButtonListener listener) {
        super.bindButton(positiveBtn, listener);

    }
}
