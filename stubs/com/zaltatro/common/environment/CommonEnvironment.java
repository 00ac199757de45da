// Stand-in for the host app's fourth name of the signed-in user; hands on to UserEnvironment.
package com.zaltatro.common.environment;

public class CommonEnvironment {
    public static boolean isLoggedIn() {
        return UserEnvironment.isLogin();
    }

    public static int getUserId() {
        return UserEnvironment.getUserId();
    }
}
