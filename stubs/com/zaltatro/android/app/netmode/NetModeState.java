// Stand-in for the host app's third name of the online-mode switch; hands on to EnvManager.
package com.zaltatro.android.app.netmode;

import com.zaltatro.android.app.process.EnvManager;

public class NetModeState {
    public static boolean isOnline() {
        return EnvManager.isOnline();
    }
}
