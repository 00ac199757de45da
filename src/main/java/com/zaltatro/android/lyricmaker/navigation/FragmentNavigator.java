/*
 * A process-wide singleton that holds a pending "return to" target. Callers set a jump type, then
 * call navigate, which picks the NavigationUtils call for that target and resets the type to home.
 * A set type applies to one navigate call only.
 */
package com.zaltatro.android.lyricmaker.navigation;

import android.os.Bundle;

import com.zaltatro.android.common.NavigationUtils;
import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * @Description : Controller responsible for fragment hop control
 */
public class FragmentNavigator {

    /**
     * Pending target, read and then reset by navigate; it starts as home.
     */
    private int jumpType = JUMP_TYPE_HOME;

    private static final int JUMP_TYPE_HOME = 0;
    public static final int JUMP_TYPE_MINE = 1;
    public static final int JUMP_TYPE_PLAY = 2;
    public static final int JUMP_TYPE_WALLET = 3;

    private FragmentNavigator() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final FragmentNavigator INSTANCE = new FragmentNavigator();
    }

    public static FragmentNavigator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void navigate(DelegateFragment fragment, Bundle data) {
        switch (jumpType) {
            case JUMP_TYPE_HOME:
                NavigationUtils.backToHome(data);
                break;
            case JUMP_TYPE_MINE:
                NavigationUtils.backToMine(fragment, data);
                break;
            case JUMP_TYPE_PLAY:
                NavigationUtils.backToPlayer(data);
                break;
            case JUMP_TYPE_WALLET:
                NavigationUtils.backToWallet(fragment, data);
                break;
            // An unknown value does not navigate at all, but it is still reset to home below.
            default:
                break;
        }
        // The reset means a later navigate without a new setJumpType goes home.
        jumpType = JUMP_TYPE_HOME;
    }
}
