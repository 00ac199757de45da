// Stand-in for the host app's sign-in request: the host's sign-in service is not here, so it asks the user to sign in.
package com.zaltatro.android.app;

import android.app.Fragment;
import android.widget.Toast;

public class LoginUtil {
    public static void requestLogin(Fragment fragment) {
        Toast.makeText(fragment.getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
    }
}
