// Stand-in for the host app's second name of the online-mode switch; hands on to EnvManager.
package com.zaltatro.android.app.network;

import com.zaltatro.android.app.process.EnvManager;

public class NetworkPolicy {
    public static boolean isNetworkAllowed() {
        return EnvManager.isOnline();
    }
}
