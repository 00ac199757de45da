// Stand-in for the host app's second name of the signed-in user; hands on to UserEnvironment.
package com.zaltatro.common.environment;

public class CommonEnv {
    public static boolean isLogin() {
        return UserEnvironment.isLogin();
    }

    public static int getUserId() {
        return UserEnvironment.getUserId();
    }

    public static String getNickName() {
        return UserEnvironment.getNickname();
    }

    public static String getAvatarUrl() {
        return UserEnvironment.getAvatarUrl();
    }
}
