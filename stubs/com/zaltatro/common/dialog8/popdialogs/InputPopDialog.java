// Stand-in for the host app's input dialog: a PopDialog whose body holds one text field.
package com.zaltatro.common.dialog8.popdialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputPopDialog extends PopDialog {
    private final FrameLayout inputContainer;
    private final EditText editText;

    public InputPopDialog(Context context) {
        super(context);
        inputContainer = new FrameLayout(context);
        editText = new EditText(context);
        inputContainer.addView(editText);
        LinearLayout root = (LinearLayout) getRootLayout();
        root.addView(inputContainer, root.indexOfChild(getmText()) + 1);
        getmText().setVisibility(View.GONE);
    }

    public TextView getHeadlineView() {
        return getTitleView();
    }

    @Override
    public TextView getContentTextView() {
        return editText;
    }

    public View getInputContainer() {
        return inputContainer;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setContent(String text, String hint) {
        editText.setText(text);
        editText.setHint(hint);
    }

    public String[] getInputTexts() {
        return new String[]{editText.getText().toString()};
    }
}
