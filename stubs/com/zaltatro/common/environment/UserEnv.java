// Stand-in for the host app's third name of the signed-in user; hands on to UserEnvironment.
package com.zaltatro.common.environment;

public class UserEnv {
    public static boolean isLogin() {
        return UserEnvironment.isLogin();
    }

    public static int getUserId() {
        return UserEnvironment.getUserId();
    }

    public static String getNickName() {
        return UserEnvironment.getNickname();
    }

    public static String getUserPic() {
        return UserEnvironment.getAvatarUrl();
    }
}
