// Stand-in for the host app's second sign-in request name; hands on to LoginUtil.
package com.zaltatro.android.app;

import android.app.Fragment;

public class LoginHelper {
    public static void startLogin(Fragment fragment) {
        LoginUtil.requestLogin(fragment);
    }
}
