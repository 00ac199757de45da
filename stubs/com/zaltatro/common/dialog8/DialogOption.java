// Stand-in for the host app's dialog option row.
package com.zaltatro.common.dialog8;

public class DialogOption {
    private final int index;
    private final String text;

    public DialogOption(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }
}
