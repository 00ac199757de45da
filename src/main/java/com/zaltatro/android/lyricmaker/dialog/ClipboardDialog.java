/*
 * Shows a piece of text in a dialog that touching outside cannot dismiss. Tapping the close icon
 * only dismisses it. Tapping the text hands that text to the caller's listener and then dismisses.
 * Both handlers record the click through DataCollector first, so tracking happens before the
 * dialog goes away.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.common.datacollect.DataCollector;

public class ClipboardDialog extends BaseDialog {
  /**
   * Receives the exact string given to the constructor when the text view is tapped.
   */
  public interface OnContentClickListener {
    void onContentClick(String content);
  }

  private String content;
  private OnContentClickListener callback;
  private TextView contentView;

  public ClipboardDialog(Activity activity, String content, OnContentClickListener callback) {
    super(activity);
    this.content = content;
    this.callback = callback;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCanceledOnTouchOutside(false);
    setContentView(R.layout.lym_dialog_clipboard_content);

    // The view exists only after setContentView has run, so this lookup must stay after it.
    contentView = (TextView) findViewById(R.id.lym_text_view_cilpboard_content);
    contentView.setText(content);

    findViewById(R.id.lym_image_view_dialog_close).setOnClickListener(new View.OnClickListener() {
      public void dismissOnClick(View view) {
        dismiss();
      }

      @Override
      public void onClick(View view) {
        try {
          DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
          // click tracking must never break the click itself
        }

        dismissOnClick(view);
      }
    });

    contentView.setOnClickListener(new View.OnClickListener() {
      public void copyOnClick(View view) {
        // A null listener is allowed; the dialog still dismisses but reports nothing.
        if (callback != null) {
          callback.onContentClick(content);
        }

        dismiss();
      }

      @Override
      public void onClick(View view) {
        try {
          DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
          // click tracking must never break the click itself
        }

        copyOnClick(view);
      }
    });
  }
}
