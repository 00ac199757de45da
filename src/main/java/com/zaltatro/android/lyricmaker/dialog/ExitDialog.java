/*
 * Confirmation popup built on PopDialog with an exit button and a cancel button and no title,
 * which cannot be dismissed by touching outside it. The background, message text, buttons and each
 * option row take their colours from skin resources; setupOptionView lets the base class build
 * each row first and then recolours its text.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;

public class ExitDialog extends PopDialog {

    public ExitDialog(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        setTitleVisible(false);
        setCanceledOnTouchOutside(false);
        setPositiveHint("退出");
        setNegativeHint("取消");
        getRootLayout().setBackgroundResource(R.drawable.dialog_bg_default_normal);
        getmText().setTextColor(getContext().getResources().getColor(R.color.skin_primary_text));
        getPositiveButton().setTextColor(getContext().getResources().getColor(R.color.skin_headline_text));
        getNegativeButton().setTextColor(getContext().getResources().getColor(R.color.skin_primary_text));
    }

    @Override
    public void setupOptionView(TextView tv, DialogOption option) {
        super.setupOptionView(tv, option);
        // Runs after the base setup so this colour overrides whatever colour the base class gave
        // the option text.
        tv.setTextColor(getContext().getResources().getColor(R.color.skin_headline_text));
    }

    /**
     * Always true; this dialog reports that it uses its own styling.
     */
    public boolean isCustomStyle() {
        return true;
    }
}
