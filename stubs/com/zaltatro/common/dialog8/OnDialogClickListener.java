// Stand-in for the host app's third dialog listener name; it is a DialogClickListener.
package com.zaltatro.common.dialog8;

public interface OnDialogClickListener extends DialogClickListener {
}
