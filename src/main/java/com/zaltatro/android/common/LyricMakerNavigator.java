/*
 * Static helpers that move between lyric-editing screens, either by asking the calling
 * DelegateFragment to start a target fragment or by routing through the shared FragmentRouter.
 * Three exits clear the shared LyricDraft singleton first, and two of them also stop playback, so
 * one editing session's draft is not carried to the next screen.
 */
package com.zaltatro.android.common;

import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.lyricmaker.LyricMakerFragment;
import com.zaltatro.android.lyricmaker.LyricPlaybackController;
import com.zaltatro.android.lyricmaker.SongInfoEditFragment;
import com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeMainFragment;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.framework.navigation.FragmentRouter;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class LyricMakerNavigator {

    public static void openLyricMaker(DelegateFragment from, Bundle args) {
        from.startFragment(LyricMakerFragment.class, args);
    }

    public static void openLyricResult(DelegateFragment from, Bundle args) {
        from.startFragment(LyricResultFragment.class, args);
    }

    public static void openSongInfoEdit(DelegateFragment from, Bundle args) {
        from.startFragment(SongInfoEditFragment.class, args);
    }

    public static void openHomeFromLyricMaker(Bundle args) {
        // Unlike the other exits, this one notifies the playback controller and does not stop
        // playback.
        LyricPlaybackController.getInstance().notifyLyricChanged();
        LyricDraft.getInstance().clear();
        FragmentRouter.getInstance().navigate("",args, true);
    }

    public static void openMyLyricMakeMain(DelegateFragment from, Bundle args) {
        LyricDraft.getInstance().clear();
        // Both cleanup calls run before the fragment is started, so the new screen opens with an
        // empty draft.
        PlaybackServiceUtil.stop();
        from.startFragmentFromRecent(MyLyricMakeMainFragment.class, args);
    }

    public static void openHomeAfterStop(Bundle args) {
        LyricDraft.getInstance().clear();
        PlaybackServiceUtil.stop();
        // Same router call as openHomeFromLyricMaker; only the cleanup before it differs.
        FragmentRouter.getInstance().navigate("",args, true);

    }
}
