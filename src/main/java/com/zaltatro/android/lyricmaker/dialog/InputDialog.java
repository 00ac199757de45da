/*
 * Restyles the shared input pop-up with fixed button labels, skin text and hint colours, and a
 * background taken from this module's resources. It keeps the headline visible, and it keeps the
 * dialog open on outside touches. The input area gets a white fill. Setup runs in the constructor
 * after super, and option rows are recoloured in setupOptionView.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.InputPopDialog;

public class InputDialog extends InputPopDialog {
  public InputDialog(Context context) {
    super(context);
    setupViews();
  }

  private void setupViews() {
    setCanceledOnTouchOutside(false);
    setPositiveButtonText("退出");
    setNegativeButtonText("取消");

    getBodyView().setBackgroundResource(R.drawable.dialog_bg_input_dialog);
    getHeadlineView().setTextColor(
        getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
    getContentTextView().setTextColor(
        getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
    getContentTextView().setHintTextColor(
        getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_disable_text));
    // Takes a colour resource as the background, which gives the input area a plain white fill.
    getInputContainer().setBackgroundResource(R.color.white);

    getPositiveButton().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_headline_text));
    getNegativeButton().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
  }

  @Override public void setupOptionView(TextView textView, DialogOption option) {
    // The base setup runs first so that this headline colour is the one that sticks.
    super.setupOptionView(textView, option);
    textView.setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_headline_text));
  }

  public boolean isAutoDismiss() {
    return true;
  }
}
