// Stand-in for the host app's second page router name; hands on to com.zaltatro.framework.router.FragmentRouter.
package com.zaltatro.framework.navigation;

import android.os.Bundle;

public class FragmentRouter {
    private static final FragmentRouter instance = new FragmentRouter();

    public static FragmentRouter getInstance() {
        return instance;
    }

    public void navigate(String key, Bundle args, boolean clearTop) {
        com.zaltatro.framework.router.FragmentRouter.getInstance().startFragment(key, args, clearTop);
    }
}
