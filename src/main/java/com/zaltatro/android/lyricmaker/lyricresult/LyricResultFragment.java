/*
 * Preview page that plays the song from the start, loads the lyric file named by the "path"
 * argument off the main thread, and scrolls the lyric in step with playback. Once the lyric has
 * loaded, a self-reposting MSG_UPDATE_LYRIC message feeds the player position into the shared
 * LyricManager every 60 ms; onPause stops that loop and onResume restarts it. Dragging the lyric
 * shows a seek button that jumps playback to the dragged position. The mode argument picks a
 * LyricResultAction for the bottom area, title bar and back handling, and a play-state broadcast
 * keeps the play/pause button matching the player.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.TextSizeUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.entity.language.LyricLanguage;
import com.zaltatro.framework.lyric2.BaseLyricView;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.lyric2.common.LyricViewHelper;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 歌词结果预览界面，主要负责加载显示歌词
 * 各个模式的特殊操作由子类代理完成，参考{@link LyricResultAction}
 */
public class LyricResultFragment extends DelegateFragment {
    /**
     * Each updateLyricTick reposts itself after this many milliseconds, which gives about 16 lyric
     * updates a second.
     */
    private static final int DEFAULT_UPDATE_TIME = 60;    // 默认刷新时间，60毫秒刷新一次

    /**
     * Message codes handled by MessageHandler: a self-reposting refresh tick, and showing or
     * hiding the seek area.
     */
    private static final int MSG_UPDATE_LYRIC = 1001;    // 刷新歌词的命令
    private static final int MSG_SHOW_SEEK = 1002;    // 显示跳转按钮的命令
    private static final int MSG_HIDE_SEEK = 1003;    // 隐藏跳转按钮的命令

    /**
     * Created on the main thread in onViewCreated, so all three message kinds run there, including
     * those posted from sliding callbacks.
     */
    private Handler handler;    // 消息处理器

    private RelativeLayout seekArea;    // 跳转区域的容器
    private SongInfoContentView songInfoView;
    private NewLyricView lyricView;
    private ImageView seekToButton;    // 跳转按钮
    private LinearLayout bottomArea;    // 底部操作区域
    private LyricResultAction resultAction;    // 操作代理

    /**
     * The LyricManager singleton: it is bound to lyricView in onViewCreated and recycled and
     * cleared in onDestroyView.
     */
    private LyricManager lyricController;    // 歌词的控制器

    /**
     * Last position reported by onSlidePosition; the seek button casts it to int and seeks there.
     */
    private long seekPosition = 0;
    private String path;
    private int mode;
    private String pagePath;
    /**
     * Set by onPause, so onResume restarts the refresh loop only after a real pause and not on the
     * first resume, when the load result starts the loop.
     */
    private boolean paused = false;
    /**
     * Starts from the "is_translate" argument and is also set when the loaded lyric contains a
     * translation; RetryResultAction reads it through isTranslated.
     */
    private boolean translated;
    /**
     * Kept so that onDestroyView can drop a load that has not yet finished.
     */
    private Subscription loadSubscription;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.music.playstatechanged".equals(intent.getAction())) {
                if (PlaybackController.getInstance().isPlaying()) {
                    // Acts only when the button disagrees with the player: if the player is
                    // playing while the view shows status 2 (set by pausePlayback), it resumes,
                    // and if the player is stopped while the view shows status 1, it pauses, so
                    // each branch also sends the play or pause command.
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 2) {
                        resumePlayback();
                    }
                } else {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 1) {
                        pausePlayback();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lym_lyric_maker_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because mode, path and translated feed the choice of action, the tips
        // text and the styling below.
        readArguments();    // 读取参数
        setupTitleBar();    // 初始化标题栏
        seekArea = (RelativeLayout) view.findViewById(R.id.lym_relative_layout_seek_area);
        songInfoView = (SongInfoContentView) view.findViewById(R.id.lym_song_info_content_view);
        songInfoView.setCanSeek(true);
        lyricView = (NewLyricView) view.findViewById(R.id.lym_lyric_view);
        seekToButton = (ImageView) view.findViewById(R.id.lym_image_view_seek_to);
        bottomArea = (LinearLayout) view.findViewById(R.id.lym_relative_result_bottom_area);

        // Starts in status 1, the status resumePlayback sets, since loading starts playback.
        songInfoView.setViewStatus(1);
        songInfoView.setSongInfo(LyricDraft.getInstance().getTitle(), LyricDraft.getInstance().getArtist());

        // 设置暂停、播放按钮点击事件
        songInfoView.setOnRightButtonClickListener(new SongInfoContentView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                if (PlaybackController.getInstance().isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });

        // The action must exist before the title-bar back click, canSlide or onKeyDown use it, and
        // bindViews must run before setTipsText.
        resultAction = createResultAction();
        resultAction.setupTitleBar(getTitleDelegate());
        resultAction.bindViews(bottomArea);
        // Only the argument value counts here; a translation found later while loading does not
        // change the tips text.
        if(translated) {
            resultAction.setTipsText("翻译未全部完成，不能上传");
        }

        // 初始化歌词视图
        styleLyricView(lyricView);
        setSoftwareLayer(lyricView);
        // The listener holds the fragment only weakly, so the lyric view does not keep a closed
        // page alive.
        lyricView.setSlidingListener(new SlidingListener(this));

        // 设置拖动到指定位置事件
        seekToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {}

                // Playback resumes and jumps to the dragged position, the seek button is hidden,
                // and the lyric is redrawn from the player's position right away instead of
                // waiting for the next tick.
                resumePlayback();
                // 滑动到指定位置
                PlaybackController.getInstance().seekTo((int) seekPosition);
                handler.sendEmptyMessage(MSG_HIDE_SEEK);
                lyricController.setPosition(PlaybackController.getInstance().getCurrentPosition());
                lyricController.refresh();
            }
        });

        // handler and lyricController are assigned only here; both must exist before loadLyric,
        // whose result posts to handler.
        handler = new MessageHandler(this);
        lyricController = LyricManager.getInstance();
        lyricController.bindView(lyricView);
        loadLyric();
    }

    /**
     * Maps mode to an action: 1 RhythmIncompleteDelegate, 2 UploadResultDelegate, 3
     * SavedResultDelegate, 4 LocalSaveResultDelegate, 5 RetryResultAction, 6 LocalResultAction.
     * Modes 4 to 6 also receive the UploadLyricBean stored under "upload_lyric", and any other
     * mode gives null.
     */
    private LyricResultAction createResultAction() {
        switch (mode) {
            case 1:
                return new RhythmIncompleteDelegate(this);
            case 2:
                return new UploadResultDelegate(this);
            case 3:
                return new SavedResultDelegate(this);
            case 4:
                UploadLyricBean localBean = getArguments().getParcelable("upload_lyric");
                return new LocalSaveResultDelegate(this, localBean);
            case 5:
                UploadLyricBean validBean = getArguments().getParcelable("upload_lyric");
                return new RetryResultAction(this, validBean);
            case 6:
                UploadLyricBean netBean = getArguments().getParcelable("upload_lyric");
                return new LocalResultAction(this, netBean);
            default:
                return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Removes any queued tick, so no tick reposts while the page is hidden.
        handler.removeMessages(MSG_UPDATE_LYRIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            // Removing before sending leaves exactly one tick chain running, even if one was still
            // queued.
            handler.removeMessages(MSG_UPDATE_LYRIC);
            handler.sendEmptyMessage(MSG_UPDATE_LYRIC);
        }
        paused = false;
    }

    private void loadLyric() {
        // Emits a single null item; the map step runs on the io thread and the result is delivered
        // on the main thread.
        loadSubscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, LyricData>() {
                    public LyricData call(Object o) {
                        return loadLyricData(o);
                    }

                    public LyricData loadLyricData(Object o) {
                        // After waitForFragmentFirstStart returns, playback is rewound to 0 and
                        // started if stopped, and only then is the lyric at path loaded.
                        waitForFragmentFirstStart();
                        PlaybackController.getInstance().seekTo(0);
                        if (!PlaybackController.getInstance().isPlaying()) {
                            PlaybackController.getInstance().play();
                        }
                        LyricLoadResult result = lyricController.loadLyricResult(path);
                        LyricData lyricData = null;
                        // A failed load returns null, which the main-thread step ignores, so no
                        // refresh loop starts.
                        if (!result.failed) {
                            lyricController.setLyricData(result.lyricData);
                            lyricData = result.lyricData;
                        }
                        return lyricData;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LyricData>() {
                    public void call(LyricData o) {
                        handleLyric(o);
                    }

                    public void handleLyric(LyricData lyric) {
                        if (lyric != null) {
                            // A translation in the loaded lyric switches the view to translation
                            // and sets translated, even if the argument was false.
                            if(lyric.getLanguage().contains(LyricLanguage.TRANSLATION)) {
                                translated = true;
                                lyricView.setLanguage(LyricLanguage.TRANSLATION);
                            }
                            // Starts the refresh loop; from here on each tick reposts itself.
                            handler.sendEmptyMessage(MSG_UPDATE_LYRIC);
                        }
                    }
                });
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive; messages that arrive after the fragment is collected are dropped.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<LyricResultFragment> fragmentRef;

        public MessageHandler(LyricResultFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                switch (msg.what) {
                    case MSG_UPDATE_LYRIC:    // 刷新歌词
                        fragmentRef.get().updateLyricTick();
                        break;
                    case MSG_SHOW_SEEK:    // 显示跳转按钮
                        fragmentRef.get().showSeekArea();
                        break;
                    case MSG_HIDE_SEEK:    // 隐藏跳转按钮
                        fragmentRef.get().hideSeekArea();
                        break;
                }
            }
        }
    }

    /**
     * Slide start shows the seek button, each reported position updates seekPosition, and slide
     * stop hides the button again; slide end, cancel and info are ignored.
     */
    private static class SlidingListener implements BaseLyricView.OnSlidingListener {
        private final WeakReference<LyricResultFragment> fragmentRef;

        public SlidingListener(LyricResultFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSlideStart() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().requestShowSeek();
            }
        }

        @Override
        public void onSlideEnd(long l) {
        }

        @Override
        public void onSlidePosition(long l) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().setSeekPosition(l);
            }
        }

        @Override
        public void onSlideCancel() {
        }

        @Override
        public void onSlideStop() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().requestHideSeek();
            }
        }

        @Override
        public void onSlideInfo(BaseLyricView.SlideInfo info) {
        }
    }

    /**
     * Lyric file path from the arguments; the actions pass it to the editors and to the local
     * save.
     */
    public String getPath() {
        return path;
    }

    /**
     * RetryResultAction uses this to build the source of its remake trace event.
     */
    public String getPagePath() {
        return pagePath;
    }

    // 显示暂停按钮的状态并开始播放
    private void resumePlayback() {
        songInfoView.setViewStatus(1);
        PlaybackController.getInstance().play();
    }

    // 显示播放按钮的状态并暂停播放
    private void pausePlayback() {
        songInfoView.setViewStatus(2);
        PlaybackController.getInstance().pause();
    }

    public boolean isTranslated() {
        return translated;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both LocalResultAction and RetryResultAction pause playback here.
        if (resultAction != null) {
            resultAction.release();
        }

        if (lyricController != null) {
            // The shared manager and the lyric view helper are released together with this page's
            // views.
            lyricController.recycle();
            lyricController.clear();
            LyricViewHelper.release();
        }

        // A lyric still loading is not handed to the closed page, so it starts no tick.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (handler != null) {
            // Drops every pending tick and seek message, so none of them runs against the
            // destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
        BroadcastHelper.unregisterReceiver(playStateReceiver);
    }

    /**
     * 设置歌词视图的样式，即设置它的颜色，大小，语言等
     *
     * @param lyricView 要设置的歌词视图
     */
    private void styleLyricView(NewLyricView lyricView) {
        lyricView.setCellMargin(DisplayUtil.dip2px(getContext(), 21));
        lyricView.setFrontColor(getResources().getColor(com.zaltatro.common.R.color.skin_common_widget));
        lyricView.setNotPlayColor(getResources().getColor(com.zaltatro.common.R.color.skin_primary_text));
        lyricView.setDefaultMsgColor(getResources().getColor(com.zaltatro.common.R.color.skin_common_widget));
        lyricView.setLongClickable(false);
        lyricView.setTextSize(TextSizeUtil.sp2px(getContext(), 16.0F));
        // Styling runs before the lyric loads, so at this point only the argument decides the
        // language.
        if(translated) {
            lyricView.setLanguage(LyricLanguage.TRANSLATION);
        } else {
            lyricView.setLanguage(LyricLanguage.ORIGIN);
        }
    }

    /**
     * 按需为view设置软件绘制层
     *
     * @param view 要设置的view
     */
    private void setSoftwareLayer(View view) {
        // Switches to software drawing only when DisplayUtil reports hardware-layer support and
        // the API level is Honeycomb or later.
        if (DisplayUtil.supportsHardwareLayer() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerPlayStateReceiver();
    }

    private void registerPlayStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastHelper.registerReceiver(playStateReceiver, filter);
    }

    private void readArguments() {
        if (getArguments() != null) {
            path = getArguments().getString("path");
            mode = getArguments().getInt("mode");
            pagePath = getArguments().getString("page_path");
            // With no arguments the fields keep their defaults: path and pagePath null, mode 0,
            // translated false.
            translated = getArguments().getBoolean("is_translate", false);
        }
    }

    /**
     * 初始化标题栏
     */
    private void setupTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setPlayingBarVisible(false);
        getTitleDelegate().setTitle("预览歌词");
        getTitleDelegate().setBackground(com.zaltatro.common.R.drawable.skin_title);
        getTitleDelegate().setBackClickListener(new TitleBarDelegate.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                // The return value is ignored; LocalResultAction and RetryResultAction both finish
                // the fragment here.
                resultAction.handleBack();
            }
        });
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        // Delegates to the action, so the action must already exist when the host asks.
        return resultAction.allowsSlide();
    }

    private void hideSeekArea() {
        seekArea.setVisibility(View.GONE);
    }

    private void showSeekArea() {
        seekArea.setVisibility(View.VISIBLE);
    }

    private void updateLyricTick() {
        if (lyricController != null) {
            lyricController.setPosition(PlaybackController.getInstance().getCurrentPosition());
            lyricController.refresh();

            // Reposts itself while lyricController is set, so ticks run 60 ms apart until onPause
            // or onDestroyView removes the message.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_LYRIC, DEFAULT_UPDATE_TIME);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The action is asked only if the base class did not consume the back key.
            return super.onKeyDown(keyCode, event) || resultAction.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestHideSeek() {
        // Sliding callbacks go through the handler instead of changing seekArea directly.
        handler.sendEmptyMessage(MSG_HIDE_SEEK);
    }

    private void setSeekPosition(long seekPosition) {
        if (this.seekPosition != seekPosition) {
            this.seekPosition = seekPosition;
        }
    }

    private void requestShowSeek() {
        handler.sendEmptyMessage(MSG_SHOW_SEEK);
    }
}
