/*
 * Callback interface a presenter drives for the local lyric list. It covers loading and empty
 * states, the refusals (offline, login, toast), the loaded rows, the single-row update after an
 * upload, and playback of a song.
 */
package com.zaltatro.android.lyricmaker.mylyric.local;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricFileItem;

import java.util.List;

/**
 * What LocalLyricPresenter shows on the not-uploaded tab.
 */
public interface LocalLyricView {
    void hideViews();

    void showLoading();

    void hideLoading();

    void showOfflineTip();

    void goLogin();

    void showToast(String message);

    void showLyrics(List<LyricFileItem> items);

    void showEmpty();

    void onUploadSuccess(LyricFileItem item, int position);

    void playMusic(KGMusic music);
}
