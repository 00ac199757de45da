// Stand-in for the host app's dialog option row.
package com.zaltatro.common.dialog8;

public class DialogOption {
    private final int index;

    public DialogOption(int index, String text) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
