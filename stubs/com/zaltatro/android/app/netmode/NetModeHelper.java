// Stand-in for the host app's fourth name of the online-mode switch; hands on to EnvManager.
package com.zaltatro.android.app.netmode;

import com.zaltatro.android.app.process.EnvManager;

public class NetModeHelper {
    public static boolean isNetworkAllowed() {
        return EnvManager.isOnline();
    }
}
