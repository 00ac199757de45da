/*
 * Callback interface for the uploaded-lyric list. It covers first-load, refresh-error, sign-in and
 * network states, paged loading with load-more and no-more markers, a progress show/hide pair, and
 * playLyric for a finished download.
 */
package com.zaltatro.android.lyricmaker.mylyric.upload;

import com.zaltatro.android.lyricmaker.mylyric.entity.LyricDownloadResult;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;

import java.util.List;

/**
 * What UploadLyricPresenter shows on the uploaded tab.
 */
public interface LyricUploadView {
    void showEmpty();

    void showRefreshError();

    void showLogin();

    void showLoading();

    void showLyrics(List<UploadLyricBean> data);

    void showToast(String tip);

    void showProgress();

    void hideProgress();

    void showNetworkSettings();

    void showLoadMoreLoading();

    void hideLoadMore();

    void showNoMoreData();

    void playLyric(LyricDownloadResult result);
}
