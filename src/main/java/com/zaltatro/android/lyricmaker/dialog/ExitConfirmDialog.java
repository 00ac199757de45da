/*
 * Restyles the shared pop-up dialog as a title-less confirmation with two fixed button labels,
 * skin colours and a default background, and keeps it open on outside touches. Styling runs in the
 * constructor right after super, so it works on views the base class has already built. Option
 * rows get the headline colour through setupOptionView.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;

public class ExitConfirmDialog extends PopDialog {
  public ExitConfirmDialog(Context context) {
    super(context);
    setupViews();
  }

  private void setupViews() {
    setTitleVisible(false);
    setCanceledOnTouchOutside(false);
    setPositiveButtonText("退出");
    setNegativeButtonText("取消");

    getBodyView().setBackgroundResource(com.zaltatro.common.R.drawable.dialog_bg_default_normal);
    getContentTextView().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
    getPositiveButton().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_headline_text));
    getNegativeButton().setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
  }

  @Override public void setupOptionView(TextView textView, DialogOption option) {
    // Base styling runs first, so the colour set next overrides whatever it picked.
    super.setupOptionView(textView, option);
    textView.setTextColor(getContext().getResources().getColor(com.zaltatro.common.R.color.skin_headline_text));
  }

  /**
   * Always answers true; the dialog has no state that could change the answer.
   */
  public boolean isAutoDismiss() {
    return true;
  }
}
