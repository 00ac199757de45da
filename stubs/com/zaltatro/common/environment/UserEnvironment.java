// Stand-in for the host app's signed-in user: a user is signed in when the host's settings hold one.
package com.zaltatro.common.environment;

import com.zaltatro.common.settings.CommonSettings;

public class UserEnvironment {
    /** The host's sign-in page stores the user; the host example does the same. */
    public static void signIn(int userId, String userName) {
        CommonSettings.prefs().edit().putInt("user_id", userId).putString("user_name", userName).apply();
    }

    public static void signOut() {
        CommonSettings.prefs().edit().remove("user_id").remove("user_name").apply();
    }

    public static boolean isLogin() {
        return getUserId() > 0;
    }

    public static int getUserId() {
        return CommonSettings.prefs().getInt("user_id", 0);
    }

    public static String getUserName() {
        return CommonSettings.prefs().getString("user_name", "");
    }

    public static String getNickname() {
        return getUserName();
    }

    public static String getNickName() {
        return getNickname();
    }

    public static String getUserPic() {
        return getAvatarUrl();
    }

    public static String getAvatarUrl() {
        return "";
    }
}
