// Stand-in for the host app's page router: opens a page by its key (a module's registered key or one of the host's pages).
package com.zaltatro.framework.router;

import android.app.Fragment;
import android.os.Bundle;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostPage;

public class FragmentRouter {
    private static final FragmentRouter instance = new FragmentRouter();

    public static FragmentRouter getInstance() {
        return instance;
    }

    /** clearTop closes the open pages first, as the host does when it goes to one of its main pages. */
    @SuppressWarnings("unchecked")
    public void startFragment(String key, Bundle args, boolean clearTop) {
        Bundle pageArgs = args == null ? new Bundle() : args;
        Class<?> page = com.zaltatro.framework.module.FragmentRouter.getInstance().getPageClass(key);
        if (page == null) {
            page = HostPage.class;
            pageArgs.putString(HostPage.KEY, key);
            if (!HostPage.isHostPage(key)) {
                try {
                    page = Class.forName(key);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("no page for key " + key, e);
                }
            }
        }
        HostActivity activity = HostActivity.getCurrent();
        if (clearTop) {
            activity.clearPages();
        }
        activity.startPage((Class<? extends Fragment>) page, pageArgs);
    }

    public void startFragment(String key, Bundle args) {
        startFragment(key, args, false);
    }

    public void navigate(String key, Bundle args) {
        startFragment(key, args, false);
    }
}
