// Stand-in for the host app's second dialog listener name; it is a DialogClickListener.
package com.zaltatro.common.dialog8;

public interface DialogButtonListener extends DialogClickListener {
}
