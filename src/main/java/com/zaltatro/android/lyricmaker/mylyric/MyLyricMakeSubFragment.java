package com.zaltatro.android.lyricmaker.mylyric;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * MyLyricMakeMainFragment的子Fragment
 *
 */
public class MyLyricMakeSubFragment extends DelegateFragment {


    /**
     * 继续或回到当前页面时执行
     */
    public void onPageResume() {

    }

    /**
     * 离开或跳到其他页面时执行
     */
    public void onPagePause() {

    }
}
