/*
 * Loads the made lyrics whose files still exist, uploads one, or turns one into a local song for
 * playback, and reports each outcome to a LocalLyricView. Each operation does its database, file
 * or network work on an io thread and delivers the result on the main thread. Every subscription
 * goes into one SubscriptionHolder. lyricItems is the list handed to the view on load. It is
 * refilled in place, so the view's adapter, built over that same list, sees later loads.
 */
package com.zaltatro.android.lyricmaker.mylyric.local;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.netmode.NetModeState;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.rx.SubscriptionHolder;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.mylyric.entity.LyricFileItem;
import com.zaltatro.android.lyricmaker.upload.UploadApi;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric.data.LyricRecord;
import com.zaltatro.framework.mymusic.data.local.LocalMusicSaver;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocalLyricPresenter {
    private LocalLyricView view;
    private Context context;
    private SubscriptionHolder subscriptions;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The same list object lives as long as the presenter; the view's adapter holds it, so it is
     * cleared and refilled, never replaced.
     */
    private List<LyricFileItem> lyricItems = new ArrayList<>();

    public LocalLyricPresenter(Context context, LocalLyricView view) {
        this.context = context;
        this.view = view;
        subscriptions = SubscriptionHolder.create();
    }

    public void loadLocalLyrics() {
        // Hides both the list and the empty view until the result arrives.
        view.hideViews();
        // The null value only starts the chain; the work is done in map.
        Subscription subscription = Observable.just((Object)null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, List<LyricFileItem>>() {
                    @Override
                    public List<LyricFileItem> call(Object arg) {
                        List<LyricFileItem> items = new ArrayList<>();
                        List<LyricRecord> localLyrics = SongDatabaseHelper.getMadeLyrics();
                        for (LyricRecord record : localLyrics) {
                            // Records whose file no longer exists are dropped, so they never reach
                            // the list.
                            if (FileUtil.isFileExist(record.getPath())) {
                                LyricFileItem item = new LyricFileItem();
                                item.setSongName(record.getSongName());
                                item.setPath(record.getPath());
                                item.setArtist(record.getArtist());
                                item.setLyricInfo(record);
                                // The creation time is parsed as epoch milliseconds for Date. A
                                // blank or non-numeric string leaves time at 0, and 0 gives an
                                // empty label instead of an epoch date.
                                long time = 0;
                                try {
                                    time = Long.parseLong(record.getCreateTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (time != 0) {
                                    // Loads can overlap on two io threads, and the format is not
                                    // thread-safe.
                                    synchronized (dateFormat) {
                                        item.setTime(dateFormat.format(new Date(time)));
                                    }
                                } else {
                                    item.setTime("");
                                }
                                items.add(item);
                            }
                        }
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LyricFileItem>>() {
                    @Override
                    public void call(List<LyricFileItem> items) {
                        // On an empty result the old lyricItems are left untouched, and only the
                        // empty view is shown.
                        if (items == null || items.isEmpty()) {
                            view.showEmpty();
                        } else {
                            lyricItems.clear();
                            lyricItems.addAll(items);
                            view.showLyrics(lyricItems);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public void uploadLyric(final LyricFileItem item, final int position) {
        //check
        if (!DisplayUtil.isNetworkAvailable(context)) {
            view.showToast(context.getString(R.string.network_error));
            return;
        }
        if (!NetModeState.isOnline()) {
            view.showOfflineTip();
            return;
        }
        if (!CommonEnvironment.isLoggedIn()) {
            view.goLogin();
            return;
        }
        if (!FileUtil.isFileExist(item.getPath())) {
            view.showToast("歌词文件损坏，请重新制作");
            return;
        }

        view.showLoading();
        Subscription subscription = Observable.just(item)
                .subscribeOn(Schedulers.io())
                .map(new Func1<LyricFileItem, UploadApi.UploadResult>() {
                    @Override
                    public UploadApi.UploadResult call(LyricFileItem arg) {
                        // Reads the captured item, which is the same object as arg. The song name
                        // is passed in two places, and hash, duration and audio id come from the
                        // lyric's LyricRecord.
                        return new UploadApi().uploadLyric(CommonEnvironment.getUserId(), 0, item.getLyricInfo().getHash(), item.getLyricInfo().getDuration(), item.getSongName(), item.getArtist(), item.getSongName(), item.getPath(), item.getLyricInfo().getAudioId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UploadApi.UploadResult>() {
                    @Override
                    public void call(UploadApi.UploadResult result) {
                        view.hideLoading();
                        // A null result counts as a failure.
                        if (result != null && result.isSuccess()) {
                            // The record for this path gets upload state 2 before the view removes
                            // the row at position.
                            SongDatabaseHelper.updateUploadState(item.getPath(), 2);
                            view.onUploadSuccess(item, position);
                            BackgroundServiceUtil.trace(new EasyTraceLyricTask(context, EasyTraceEvent.LYRIC_UPLOAD).setFs("歌词上传成功").setSvar2("我制作的歌词"));
                        } else {
                            // Shows the failInfo from the result when it is present, otherwise a
                            // generic failure toast. The trace carries failInfo, or null when
                            // there was no result.
                            if (result != null && !TextUtils.isEmpty(result.failInfo)) {
                                view.showToast(result.failInfo);
                            } else {
                                view.showToast("上传失败");
                            }
                            BackgroundServiceUtil.trace(new EasyTraceLyricTask(context, EasyTraceEvent.LYRIC_UPLOAD).setFs("歌词上传失败").setSvar2("我制作的歌词").setSvar1(result == null ? null : result.failInfo));
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public void saveAsLocalMusic(final LyricFileItem item) {
        // Builds a song entry from the lyric's artist, name, duration and hash, and saves it as
        // local music on the io thread. On the main thread it then asks the view to play that
        // song.
        Subscription subscription = Observable.just(item)
                .subscribeOn(Schedulers.io())
                .map(new Func1<LyricFileItem, KGMusic>() {
                    @Override
                    public KGMusic call(LyricFileItem item) {
                        KGMusic music = new KGMusic();
                        music.setSource("/歌词制作");
                        music.setSingerName(item.getArtist());
                        music.setSongName(item.getSongName());
                        music.setDuration(item.getLyricInfo().getDuration());
                        music.setHash(item.getLyricInfo().getHash());
                        List<KGMusic> musics = new ArrayList<>();
                        musics.add(music);
                        LocalMusicSaver helper = new LocalMusicSaver(context);
                        helper.save(musics);
                        return music;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KGMusic>() {
                    @Override
                    public void call(KGMusic music) {
                        view.playMusic(music);
                    }
                });
        subscriptions.add(subscription);
    }
}
