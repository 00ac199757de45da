// Stand-in for the host app's message dialog: a title, a message, two buttons or a column of option rows.
package com.zaltatro.common.dialog8.popdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;

public class PopDialog extends Dialog {
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonRow;
    private final LinearLayout optionColumn;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private DialogClickListener listener;
    private boolean dismissOnClickView = true;

    public PopDialog(Context context) {
        super(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(24, 36, 24, 24);
        titleView = addText(rootLayout, "提示", 18);
        messageView = addText(rootLayout, "", 16);
        optionColumn = new LinearLayout(context);
        optionColumn.setOrientation(LinearLayout.VERTICAL);
        optionColumn.setVisibility(View.GONE);
        rootLayout.addView(optionColumn);
        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.END);
        rootLayout.addView(buttonRow);
        negativeButton = addText(buttonRow, "取消", 16);
        positiveButton = addText(buttonRow, "确定", 16);
        negativeButton.setSingleLine();
        positiveButton.setSingleLine();
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAuto();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAuto();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView addText(LinearLayout parent, String text, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        view.setPadding(24, 24, 24, 24);
        parent.addView(view);
        return view;
    }

    private void dismissIfAuto() {
        if (isAutoDismiss() && dismissOnClickView) {
            dismiss();
        }
    }

    /** Whether a tap on a button or option closes the dialog before the listener runs. */
    public boolean isAutoDismiss() {
        return true;
    }

    /** Whether a tap on a button closes the dialog (on by default); off, the listener closes it. */
    public void setDismissOnClickView(boolean dismiss) {
        dismissOnClickView = dismiss;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public TextView getmText() {
        return messageView;
    }

    public View getBodyView() {
        return getRootLayout();
    }

    public TextView getContentTextView() {
        return getmText();
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveHint(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeHint(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveButtonText(String text) {
        setPositiveHint(text);
    }

    public void setNegativeButtonText(String text) {
        setNegativeHint(text);
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /** Mode 3 shows the option rows instead of the two buttons. */
    public void setButtonMode(int mode) {
        boolean options = mode == 3;
        optionColumn.setVisibility(options ? View.VISIBLE : View.GONE);
        buttonRow.setVisibility(options ? View.GONE : View.VISIBLE);
    }

    public void addOptionRow(String text) {
        final DialogOption option = new DialogOption(optionColumn.getChildCount(), text);
        TextView row = addText(optionColumn, text, 16);
        setupOptionView(row, option);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionClick(option);
                }
            }
        });
    }

    public void addOption(String text) {
        addOptionRow(text);
    }

    public void setupOptionView(TextView tv, DialogOption option) {
        tv.setGravity(Gravity.CENTER);
    }
}
