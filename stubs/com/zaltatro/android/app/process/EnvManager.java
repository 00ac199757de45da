// Stand-in for the host app's online-mode switch (the user may set the app offline); kept in the host's settings.
package com.zaltatro.android.app.process;

import com.zaltatro.common.settings.CommonSettings;

public class EnvManager {
    public static boolean isOnline() {
        return CommonSettings.prefs().getBoolean("online_mode", true);
    }

    public static void setOnline(boolean online) {
        CommonSettings.prefs().edit().putBoolean("online_mode", online).apply();
    }
}
