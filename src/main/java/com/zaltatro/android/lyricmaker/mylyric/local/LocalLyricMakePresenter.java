/*
 * Loads, uploads and resolves user-made lyric records for a list screen, reporting outcomes
 * through a LyricMakeCallback. Each public action that passes its checks builds an RxJava chain
 * that does its database, file or network work on the io scheduler, then delivers the result on
 * the Android main thread, where the callback is invoked. Every subscription is added to one
 * SubscriptionHolder created with the presenter. loadLyricList fills the shared lyricList that the
 * callback receives, while uploadLyric and saveToMusicLibrary each work on one item and read hash,
 * song id, duration and album id from its backing LyricMakeRecord.
 */
package com.zaltatro.android.lyricmaker.mylyric.local;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.subscription.SubscriptionHolder;
import com.zaltatro.android.lyricmaker.mylyric.entity.MyLyricItem;
import com.zaltatro.android.lyricmaker.protocol.LyricUploadProtocol;
import com.zaltatro.android.lyricmaker.protocol.entity.LyricUploadResult;
import com.zaltatro.common.environment.CommonEnvManager;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.LyricMakeDao;
import com.zaltatro.framework.lyric.maker.LyricMakeRecord;
import com.zaltatro.framework.musicfees.FeeUtil;
import com.zaltatro.framework.mymusic.online.info.MusicInfoFetcher;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ContextTraceTask;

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

public class LocalLyricMakePresenter {

    private Context context;
    private LyricMakeCallback callback;
    private SubscriptionHolder taskManager;
    /**
     * Every format call locks on this instance. The pattern gives minute precision in the device's
     * default time zone and locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * This one list is handed to onLoadSuccess and refilled in place, so the callback holds a live
     * reference that changes on the next successful load.
     */
    private List<MyLyricItem> lyricList = new ArrayList<>();

    public LocalLyricMakePresenter(Context context, LyricMakeCallback callback) {
        this.context = context;
        this.callback = callback;
        this.taskManager = SubscriptionHolder.create();
    }

    public void loadLyricList() {
        // onLoadStart fires synchronously on the calling thread, before the query is scheduled.
        callback.onLoadStart();
        // just(null) only triggers the chain so that the map body runs on the io scheduler.
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, List<MyLyricItem>>() {
            @Override
            public List<MyLyricItem> call(Object o) {
                List<MyLyricItem> list = new ArrayList<>();
                List<LyricMakeRecord> rList = LyricMakeDao.getAll();

                for (LyricMakeRecord record : rList) {
                    // Records whose lyric file is gone from disk are skipped, not deleted, so they
                    // drop from the list but stay in the database.
                    if (FileUtil.exists(record.getLyricPath())) {
                        MyLyricItem en = new MyLyricItem();
                        en.setSongName(record.getSongName());
                        en.setLyricPath(record.getLyricPath());
                        en.setSingerName(record.getSingerName());
                        en.setRecord(record);

                        // makeTime is stored as a string of epoch milliseconds. A non-numeric
                        // value such as "abc" throws, time stays 0 and the item shows an empty
                        // make time. A stored value of "0" is also shown as empty.
                        long time = 0;
                        try {
                            time = Long.parseLong(record.getMakeTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (time != 0) {
                            // Loads can overlap on two io threads, and the format is not
                            // thread-safe.
                            synchronized (dateFormat) {
                                en.setMakeTime(dateFormat.format(new Date(time)));
                            }
                        } else {
                            en.setMakeTime("");
                        }
                        list.add(en);
                    }
                }

                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MyLyricItem>>() {
            @Override
            public void call(List<MyLyricItem> list) {
                onLyricsLoaded(list);
            }

            public void onLyricsLoaded(List<MyLyricItem> list) {
                // The null check only guards, since the map above always returns a list.
                if (list == null || list.isEmpty()) {
                    callback.onLoadEmpty();
                } else {
                    lyricList.clear();
                    lyricList.addAll(list);
                    callback.onLoadSuccess(lyricList);
                }
            }
        });

        taskManager.add(subscription);
    }

    /**
     * position plays no part in the request; it is passed back unchanged to onUploadSuccess so the
     * caller can locate the row.
     */
    public void uploadLyric(MyLyricItem entity, int position) {
        // The guards run in order: network, online mode, login, then file. Each reports through
        // its own callback and returns before onUploadStart, so a failed guard never leads to
        // onUploadFinish.
        if (!SystemUtil.isNetworkAvailable(context)) {
            callback.showMessage(context.getString(2131367096));
            return;
        }

        if (!EnvManager.isOnline()) {
            callback.onOffline();
            return;
        }

        if (!CommonEnvManager.isLogin()) {
            callback.onNotLoggedIn();
            return;
        }

        if (!FileUtil.exists(entity.getLyricPath())) {// 检测文件是否损坏
            callback.showMessage("歌词文件损坏，请重新制作");
            return;
        }

        callback.onUploadStart();
        Subscription subscription = Observable.just(entity).subscribeOn(Schedulers.io()).map(new Func1<MyLyricItem, LyricUploadResult>() {
            @Override
            public LyricUploadResult call(MyLyricItem entity) {
                // A new protocol object is built per upload. The user id is read on the io thread
                // at call time, and the song and singer names come from the item rather than the
                // record.
                return new LyricUploadProtocol().upload(
                        CommonEnvManager.getUserId(),
                        0,
                        entity.getRecord().getHash(),
                        entity.getRecord().getSongId(),
                        entity.getRecord().getDuration(),
                        entity.getSingerName(),
                        entity.getSongName(),
                        entity.getLyricPath(),
                        0L,
                        entity.getRecord().getAlbumId());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LyricUploadResult>() {
            @Override
            public void call(LyricUploadResult result) {
                onUploadResult(result);
            }

            public void onUploadResult(LyricUploadResult result) {
                // onUploadFinish runs first for every delivered result, so the caller can end its
                // progress state before success or failure handling.
                callback.onUploadFinish();

                // Only a non-null successful result updates the stored row, keyed by lyric path,
                // with the server's lyricId, and the database write happens before the UI is
                // notified.
                if (result != null && result.isSuccess()) {
                    // 上传成功
                    LyricMakeDao.updateStatus(entity.getLyricPath(), 2, result.lyricId);

                    callback.onUploadSuccess(entity, position);
                    BackgroundServiceUtil.trace(new ContextTraceTask(context, TraceEvents.LYRIC_UPLOAD_RESULT)
                            .setFs("歌词上传成功").setSvar2("我制作的歌词")
                    );
                } else { // 上传失败
                    // A failure shows the server's errorMessage when present. A null result or a
                    // blank message falls back to the generic text, and the trace records the
                    // server message or null.
                    if (result != null && !TextUtils.isEmpty(result.errorMessage)) {
                        callback.showMessage(result.errorMessage);
                    } else {
                        callback.showMessage("上传失败");
                    }

                    BackgroundServiceUtil.trace(new ContextTraceTask(context, TraceEvents.LYRIC_UPLOAD_RESULT)
                            .setFs("歌词上传失败").setSvar2("我制作的歌词").setSvar1(result != null ? result.errorMessage : null)
                    );
                }
            }
        });
        taskManager.add(subscription);
    }

    /**
     * Builds a KGMusic from the item. With a connection it passes the object to MusicInfoFetcher;
     * without one it swaps in a cached copy found by hash, but only when the fee check allows
     * playing it.
     */
    public void saveToMusicLibrary(MyLyricItem entity) {
        Subscription subscription = Observable.just(entity).subscribeOn(Schedulers.io()).map(new Func1<MyLyricItem, KGMusic>() {

            @Override
            public KGMusic call(MyLyricItem entity) {
                KGMusic music = new KGMusic();
                music.setSource("/歌词制作");
                music.setArtistName(entity.getSingerName());
                music.setTrackName(entity.getSongName());
                music.setDuration(entity.getRecord().getDuration());
                music.setHashValue(entity.getRecord().getHash());

                List<KGMusic> list = new ArrayList<>();
                list.add(music);

                if (NetworkUtil.isNetworkConnected(context)) {// 有网络
                    MusicInfoFetcher saveSync = new MusicInfoFetcher(context);
                    saveSync.fetch(list);
                } else {
                    // 查找有没有已缓存的
                    KGMusic kgmusic = KGMusicDao.getKGMusicByMusicHash(entity.getRecord().getHash());
                    // Offline, a missing cached entry or one that fails the fee check yields null,
                    // which the main-thread step turns into a toast. The online branch always
                    // returns the built object, so the toast appears only when offline.
                    if (kgmusic != null && checkFeeAllowed(kgmusic)) {
                        music = kgmusic;
                    } else {
                        music = null;
                    }
                }

                return music;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KGMusic>() {
            @Override
            public void call(KGMusic music) {
                onMusicReady(music);
            }

            public void onMusicReady(KGMusic music) {
                if (music != null) {
                    callback.onMusicLoaded(music);
                } else {
                    ToastUtil.show(context, "歌曲未缓存，请缓存后重试");
                }
            }
        });
        taskManager.add(subscription);
    }

    private boolean checkFeeAllowed(KGMusic music) {
        // Playability is decided from the cached track's charge, privilege and hash, not from the
        // freshly built object.
        return FeeUtil.isPlayable(music.getCharge(), music.getPrivilege(), music.getHashValue());
    }
}
