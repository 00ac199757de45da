/*
 * Two static helpers that open the song-info edit page and the lyric maker page from the given
 * fragment. Each passes the caller's Bundle as the new page's arguments.
 */
package com.zaltatro.android.common;

import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.lyricmaker.SongInfoEditFragment;
import com.zaltatro.android.lyricmaker.make.LyricMakerFragment;

/**
 * Opens the pages the make/ edit page and the correct page go on to.
 */
public class PageNavigator {

    public static void openSongInfoEdit(DelegateFragment from, Bundle args) {
        // The calling fragment starts the page itself, so from must be non-null and attached.
        from.startFragment(SongInfoEditFragment.class, args);
    }

    public static void openLyricMake(DelegateFragment from, Bundle args) {
        from.startFragment(LyricMakerFragment.class, args);
    }
}
