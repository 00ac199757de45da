// Stand-in for the host app's page launcher name; hands on to com.zaltatro.framework.router.FragmentRouter.
package com.zaltatro.framework.launcher;

import android.os.Bundle;

public class FragmentLauncher {
    private static final FragmentLauncher instance = new FragmentLauncher();

    public static FragmentLauncher getInstance() {
        return instance;
    }

    public void startFragment(String key, Bundle args) {
        com.zaltatro.framework.router.FragmentRouter.getInstance().startFragment(key, args, false);
    }
}
