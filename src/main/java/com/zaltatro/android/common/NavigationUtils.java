/*
 * Static exits from the lyric maker, each handing the leaving page's Bundle on to the next page.
 * backToHome goes through the framework router and backToMine through the calling fragment.
 * backToPlayer delegates to LyricNavigator, and backToWallet reuses the home route.
 */
package com.zaltatro.android.common;

import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeMainFragment;
import com.zaltatro.framework.router.FragmentRouter;

/**
 * Where the lyric maker goes when the user leaves it (FragmentNavigator's jump types).
 */
public class NavigationUtils {

    public static void backToHome(Bundle data) {
        // backToWallet also ends in this call, so changing it changes both exits.
        FragmentRouter.getInstance().startFragment("", data, true);
    }

    public static void backToMine(DelegateFragment fragment, Bundle data) {
        // This is the only exit that needs a live, non-null fragment, because the start goes
        // through the caller rather than a static router.
        fragment.startFragmentFromRecent(MyLyricMakeMainFragment.class, data);
    }

    public static void backToPlayer(Bundle data) {
        LyricNavigator.openPlayerFromLyric(data);
    }

    /**
     * No key of the host's wallet page is known to the module: the user goes home, as for a jump
     * type that names no page.
     */
    public static void backToWallet(DelegateFragment fragment, Bundle data) {
        backToHome(data);
    }
}
