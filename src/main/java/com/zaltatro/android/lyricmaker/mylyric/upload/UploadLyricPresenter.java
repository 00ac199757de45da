/*
 * Loads the signed-in user's uploaded lyrics page by page and downloads a chosen lyric either to
 * play it or to save it locally. Every request runs its work on the io scheduler and delivers to
 * LyricUploadView on the main thread. Each subscription is added to requestManager. Loaded pages
 * accumulate in one list owned here and handed to showLyrics each time. Because the background
 * step reads currentPage when it runs, the page fetched is whatever currentPage holds at that
 * moment.
 */
package com.zaltatro.android.lyricmaker.mylyric.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.netmode.NetModeHelper;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.rx.SubscriptionManager;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricDownloadResult;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.upload.LyricListApi;
import com.zaltatro.common.environment.UserEnv;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.framework.common.lyric.LyricDownloadParams;
import com.zaltatro.framework.lyric.LyricDownloader;
import com.zaltatro.framework.mymusic.local.store.MusicListSaver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadLyricPresenter {
    private Context context;
    private LyricUploadView view;
    /**
     * Page number starting at 1. loadFirstPage resets it, and loadNextPage raises it before each
     * request and lowers it again when the request fails.
     */
    private int currentPage = 1;
    /**
     * A page with fewer than this many items is taken as the last page.
     */
    private int pageSize = 10;
    /**
     * The single list passed to showLyrics; it is cleared and appended in place, never replaced,
     * so the adapter's reference stays valid.
     */
    private List<UploadLyricBean> lyrics = new ArrayList<>();
    private SubscriptionManager requestManager;

    public UploadLyricPresenter(Context context, LyricUploadView view) {
        this.context = context;
        this.view = view;
        requestManager = SubscriptionManager.create();
    }


    public void loadFirstPage() {
        if (!checkNetwork()) {
            return;
        }
        // Without login no request is made; the login panel is shown instead.
        if (!UserEnv.isLogin()) {
            view.showLogin();
        } else {
            // Resetting before the request means the adapter's shared list is already empty while
            // page one loads.
            currentPage = 1;
            lyrics.clear();
            view.showLoading();
            Subscription request = Observable.just((Object) null)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Object, LyricListApi.ListResult>() {
                        @Override
                        public LyricListApi.ListResult call(Object o) {
                            return new LyricListApi().queryUploads(UserEnv.getUserId(), currentPage, pageSize);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<LyricListApi.ListResult>() {
                        @Override
                        public void call(LyricListApi.ListResult lyricPage) {
                            if (lyricPage.isSuccess()) {
                                List<UploadLyricBean> data = lyricPage.lyrics;
                                if (data.isEmpty()) {
                                    view.showEmpty();
                                } else {
                                    // For example, 7 results show the no-more footer and the 7
                                    // rows, while exactly 10 leave paging on, and the next page
                                    // may then come back empty.
                                    if (data.size() < pageSize) {
                                        view.showNoMoreData();
                                    }
                                    lyrics.addAll(data);
                                    view.showLyrics(lyrics);
                                }
                            } else {
                                // A failed first page replaces the screen with the refresh panel.
                                view.showRefreshError();
                            }
                        }
                    });
            requestManager.add(request);

        }
    }

    /**
     * When nothing is loaded yet the full refresh panel is shown; otherwise a plain network
     * failure shows only a toast and the existing rows stay visible.
     */
    protected boolean checkNetwork() {
        if (!DisplayUtil.isNetworkAvailable(context)) {

            if (lyrics.isEmpty()) {
                view.showRefreshError();
            } else {
                view.showToast("网络错误，请重试");
            }
            return false;
        }
        // If network use is not allowed here, network settings open, plus the refresh panel when
        // the list is empty.
        if (!NetModeHelper.isNetworkAllowed()) {
            view.showNetworkSettings();
            if (lyrics.isEmpty()) {
                view.showRefreshError();
            }
            return false;
        }
        return true;
    }


    public void loadNextPage() {
        if (!checkNetwork()) {
            return;
        }
        // Raised before the request; for example, if page 2 fails, currentPage goes back to 1 and
        // the next call asks for page 2 again.
        currentPage += 1;
        view.showLoadMoreLoading();
        Subscription request = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, LyricListApi.ListResult>() {
                    @Override
                    public LyricListApi.ListResult call(Object o) {
                        return new LyricListApi().queryUploads(UserEnv.getUserId(), currentPage, pageSize);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LyricListApi.ListResult>() {
                    @Override
                    public void call(LyricListApi.ListResult lyricPage) {
                        // The load-more footer is reset first so showNoMoreData, if called, is the
                        // state left showing.
                        view.hideLoadMore();
                        if (lyricPage.isSuccess()) {
                            List<UploadLyricBean> data = lyricPage.lyrics;
                            // An empty next page gives 0 < 10, so the no-more footer shows and
                            // nothing is appended.
                            if (data.size() < pageSize) {
                                view.showNoMoreData();
                            }
                            lyrics.addAll(data);
                            view.showLyrics(lyrics);
                        } else {
                            // The failed page is asked for again on the next load.
                            currentPage -= 1;
                            view.showToast("网络错误，请重试");
                        }
                    }
                });
        requestManager.add(request);

    }


    /**
     * Progress stays up until one of the two callbacks below hides it.
     */
    public void downloadLyric(final UploadLyricBean bean) {
        view.showProgress();
        Subscription request = Observable.just(bean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<UploadLyricBean, LyricDownloadResult>() {
                    @Override
                    public LyricDownloadResult call(UploadLyricBean pBean) {

                        LyricDownloadResult result = new LyricDownloadResult();
                        LyricDownloadParams params = new LyricDownloadParams();
                        params.setLyricId(bean.getKrcId());
                        params.setSingerName(bean.getSingerName());
                        params.setSongName(bean.getSongName());
                        params.setDisplayName(bean.getDisplayTitle());
                        params.setHash(bean.getHash());
                        params.setLyricKey(bean.getAccKey());
                        // forceRefresh is set so the downloader fetches this lyric afresh.
                        params.setForceRefresh(true);

                        LyricDownloader downloader = new LyricDownloader(params, true);
                        downloader.download();
                        String savePath = downloader.getSavePath();
                        // Any of an empty path, cancellation, failure or not found gives a failed
                        // result with a message, and no music record is saved.
                        if (TextUtils.isEmpty(savePath) || downloader.isCanceled() || downloader.isFailed() || downloader.isNotFound()) {
                            result.setSuccess(false);
                            result.setMessage("下载歌词失败");
                            return result;
                        }

                        if(LogUtil.isDebug){
                            LogUtil.debug("lyric upload","lyric upload get download path "+ savePath);
                        }

                        // A music record built from the bean is saved to the music list before
                        // being returned for playback.
                        KGMusic kgmusic = new KGMusic();
                        kgmusic.setSource("/歌词制作");
                        kgmusic.setSingerName(pBean.getSingerName());
                        kgmusic.setSongName(pBean.getSongName());
                        kgmusic.setDisplayName(pBean.getDisplayTitle());
                        kgmusic.setHash(pBean.getHash());

                        List<KGMusic> musics = new ArrayList<>();
                        musics.add(kgmusic);
                        new MusicListSaver(context).save(musics);

                        result.setSuccess(true);
                        result.setPath(savePath);
                        result.setMusic(kgmusic);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LyricDownloadResult>() {
                    @Override
                    public void call(LyricDownloadResult result) {
                        view.hideProgress();
                        if (result.isSuccess()) {
                            view.playLyric(result);
                        } else {
                            view.showToast(result.getMessage());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideProgress();
                        view.showToast("下载歌词失败");
                    }
                });
        requestManager.add(request);

    }

    public void saveLyricToLocal(final UploadLyricBean bean) {
        // If the database already has this id, the helper has already shown a toast, and no
        // progress or download follows.
        if (UploadLyricFileHelper.isAlreadyDownloaded(context, bean)) {
            return;
        }
        view.showProgress();
        Subscription request = Observable.just(bean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<UploadLyricBean, Boolean>() {
                    @Override
                    public Boolean call(UploadLyricBean pBean) {
                        boolean success = false;

                        LyricDownloadParams params = new LyricDownloadParams();
                        params.setLyricId(bean.getKrcId());
                        params.setSingerName(bean.getSingerName());
                        params.setSongName(bean.getSongName());
                        params.setDisplayName(bean.getDisplayTitle());
                        params.setHash(bean.getHash());
                        params.setLyricKey(bean.getAccKey());
                        params.setForceRefresh(true);
                        LyricDownloader downloader = new LyricDownloader(params, true);
                        downloader.download();
                        String savePath = downloader.getSavePath();
                        // The local copy and database record are written only when every download
                        // check passes; otherwise the result is false.
                        if (!TextUtils.isEmpty(savePath) && !downloader.isCanceled() && !downloader.isFailed() && !downloader.isNotFound()) {
                            UploadLyricFileHelper.saveLyricLocally(savePath, bean);
                            success = true;
                        }
                        return success;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        view.hideProgress();
                        if (isSuccess) {
                            view.showToast("歌词已保存本地");
                        } else {
                            view.showToast("下载歌词失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideProgress();
                        view.showToast("下载歌词失败");
                    }
                });

        requestManager.add(request);
    }
}
