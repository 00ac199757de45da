/*
 * A process-wide singleton that remembers one pending navigation action and opens the matching
 * page through PageNavigator when dispatch is called. Callers set the action first and then
 * dispatch, because dispatch resets the action afterwards and an unset action opens a plain page.
 */
package com.zaltatro.android.lyricmaker.model;

import android.os.Bundle;

import com.zaltatro.android.common.PageNavigator;
import com.zaltatro.android.common.delegate.DelegateFragment;

public class FragmentRouter {

    private int pendingAction = 0;

    private FragmentRouter() {
    }

    /**
     * The holder class is only initialised on the first getInstance call, and the JVM's class
     * initialisation makes that single creation thread-safe.
     */
    private static class RouterHolder {
        final static FragmentRouter INSTANCE = new FragmentRouter();
    }

    public static FragmentRouter getInstance() {
        return RouterHolder.INSTANCE;
    }

    public void setPendingAction(int action){
        pendingAction = action;
    }

    public void dispatch(DelegateFragment fragment, Bundle bundle) {
        switch (pendingAction) {
            case 0: {
                PageNavigator.startPage(bundle);
            }
            break;
            case 1: {
                PageNavigator.startPageForResult(fragment, bundle);
            }
            break;
            case 2: {
                PageNavigator.startEmptyPage(bundle);
            }
            break;
            case 3: {
                PageNavigator.startLyricListPage(fragment, bundle);
            }
        }
        // The reset means each action applies to a single dispatch, and a value other than 0 to 3
        // opens nothing but is still cleared.
        pendingAction = 0;

    }

}
