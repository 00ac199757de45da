/*
 * Dialog that shows one message and cannot be dismissed by touching outside it. Tapping the
 * message hands the same message string to the optional callback and then dismisses; the close
 * button only dismisses. The message and callback are stored in the constructor and used later in
 * onCreate when the views are built.
 */
package com.zaltatro.android.lyricmaker.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.lyricmaker.R;

public class MessageDialog extends BaseDialog {

    private TextView messageView;
    private String message;
    private Callback listener;

    public MessageDialog(Activity ownerActivity, String message, Callback listener) {
        super(ownerActivity);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lyric_maker_message_dialog);
        messageView = (TextView) findViewById(R.id.message_text);
        messageView.setText(message);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case tapping the message just closes the
                // dialog.
                if (listener != null) {
                    listener.onSelected(message);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the text that was tapped; onSelected runs before the dialog is dismissed.
     */
    public interface Callback {
        void onSelected(String text);
    }
}
