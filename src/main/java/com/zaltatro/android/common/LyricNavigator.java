/*
 * Static helpers that open each page of the lyric-making flow from a DelegateFragment, passing the
 * caller's Bundle to startFragment unchanged. The player route works differently. It restores
 * playback through PlayQueueHelper and resets the shared LyricData2 singleton, then opens the
 * player by a string route key through FragmentRouter.
 */
package com.zaltatro.android.common;

import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.lyricmaker.LyricMakerFragment;
import com.zaltatro.android.lyricmaker.LyricResultFragment;
import com.zaltatro.android.lyricmaker.SongInfoEditFragment;
import com.zaltatro.android.lyricmaker.PlayQueueHelper;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.framework.router.FragmentRouter;

/**
 * 页面跳转协调器 - 统一管理歌词制作流程中的页面跳转
 */
public class LyricNavigator {

    /**
     * 打开歌词制作页面
     */
    public static void openLyricMaker(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(LyricMakerFragment.class, args);
    }

    /**
     * 打开结果页
     */
    public static void openLyricResult(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(LyricResultFragment.class, args);
    }

    /**
     * 打开编辑歌曲信息页
     */
    public static void openSongInfoEdit(DelegateFragment fragment, Bundle args) {
        fragment.startFragment(SongInfoEditFragment.class, args);
    }

    /**
     * 打开播放器页
     */
    public static void openPlayerFromLyric(Bundle args) {
        // Playback is restored and LyricData2 cleared before the route call, so both are done by
        // the time the player page is requested.
        PlayQueueHelper.getInstance().restorePlayback();
        LyricData2.getInstance().reset();
        FragmentRouter.getInstance().startFragment("kugou@common@PlayerFragment", args, true);
    }
}
