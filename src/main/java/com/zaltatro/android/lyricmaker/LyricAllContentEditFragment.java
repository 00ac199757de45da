/*
 * Page where the user types or pastes lyric text for a song before moving on to the lyric-making
 * page. On creation it pauses and rewinds playback and stores a krc id in LyricData2. On first
 * start it loads existing lyric text on an io thread: non-empty text is offered in a confirm
 * dialog, otherwise clipboard text is offered in a paste dialog. A play-state broadcast and the
 * song view's right button keep the play/pause display in step with playback.
 * KeyboardHeightProvider shrinks the lyric area while the keyboard is up. Exiting restores
 * playback, and onDestroy resets LyricData2 and releases listeners.
 */
package com.zaltatro.android.lyricmaker;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.android.common.LyricNavigator;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.dialog.ExitDialog;
import com.zaltatro.android.lyricmaker.dialog.MessageDialog;
import com.zaltatro.android.lyricmaker.event.LyricRefreshEvent;
import com.zaltatro.android.lyricmaker.keyboard.KeyboardHeightProvider;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.res.ResIds;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.database.SongDbUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.ExitTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 歌词内容编辑页 - 用户粘贴/编辑歌词文本
 */
public class LyricAllContentEditFragment extends DelegateFragment implements MessageDialog.Callback, SongInfoContentView.OnRightButtonClickListener {

    private SongInfoContentView songInfoView;
    private LinearLayout lyricContainer;
    private KGTransButton submitButton;
    private EditText lyricEditText;
    private MessageDialog pasteDialog;
    private Subscription loadSubscription;
    private InputMethodManager inputMethodManager;
    private KeyboardHeightProvider keyboardHeightWatcher;
    /**
     * Container height measured after the first layout; keyboard callbacks resize relative to it.
     * It stays 0 until the post in initViews runs.
     */
    private int lyricAreaHeight;
    /**
     * Defaults to true. It picks both the source of the krc id in readArguments and the lyric
     * source in buildLyricText.
     */
    private boolean isFromPlayer = true;
    private String songPath = "";
    private String pagePath = "";
    private PopDialog confirmDialog;
    /**
     * Used as the krc id when the page is not opened from the player. It may stay empty if the
     * argument is absent.
     */
    private String originalLyricId = "";
    /**
     * Holds the text accepted from the existing-lyric dialog. Submit and exit compare the edit box
     * with it to decide setShared.
     */
    private String originalLyricText = "";

    /**
     * 键盘延迟显示任务
     */
    private static class KeyboardShowTask implements Runnable {
        private final WeakReference<LyricAllContentEditFragment> fragmentRef;

        public KeyboardShowTask(LyricAllContentEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showKeyboard();
            }
        }
    }

    /**
     * Reads the real state from PlaybackController rather than from the intent, and switches the
     * view only when the shown status disagrees with it (2 while playing, 1 while paused). Both
     * state methods also forward play or pause to the controller.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.music.playstatechanged".equals(intent.getAction())) {
                // 状态 1 为播放中, 2 为暂停
                if (PlaybackController.getInstance().isPlaying()) {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 2) {
                        showPlayingState();
                    }
                } else {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 1) {
                        showPausedState();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyric_all_content_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback is paused and rewound to 0 before the trace below reads the playing song's
        // name, hash and duration.
        PlayQueueHelper.getInstance().pausePlayback();
        PlaybackController.getInstance().seekTo(0);
        // Must run before the trace, which reads the krc id this call stores in LyricData2.
        readArguments();
        initViews(view);
        fillSongInfo();
        // Delivers LyricRefreshEvent to onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_EDIT_PAGE_SHOW).setDisplayName(PlaybackServiceUtil.getDisplayName())
                .setHashValue(PlaybackServiceUtil.getPlayingHashvalue()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                .setKrcId(LyricData2.getInstance().getKrcId()).setFo(pagePath));
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadLyricAsync();
    }

    private void readArguments() {
        // getArguments() must be non-null here. Missing keys fall back to true for is_from_player
        // and to an empty string for the others.
        isFromPlayer = getArguments().getBoolean("is_from_player", true);
        songPath = getArguments().getString("path", "");
        pagePath = getArguments().getString("page_path", "");
        originalLyricId = getArguments().getString("original_lyric_id", "");
        // From the player, the krc id is the database id found for the playing hash, turned into a
        // string. Otherwise it is the id passed in, possibly empty.
        if (isFromPlayer) {
            if (DebugLog.isDebug) DebugLog.log("lyric maker krc id of the playing song " + String.valueOf(SongDbUtil.getIdByHash(PlaybackServiceUtil.getPlayingHashvalue())));
            LyricData2.getInstance().setKrcId(String.valueOf(SongDbUtil.getIdByHash(PlaybackServiceUtil.getPlayingHashvalue())));
        } else {
            if (DebugLog.isDebug) DebugLog.log("lyric maker original lyric id " + originalLyricId);
            LyricData2.getInstance().setKrcId(originalLyricId);
        }
    }

    private void loadLyricAsync() {
        // The text is built on an io thread, and the dialog choice is made on the main thread. The
        // subscription is kept so onDestroy can unsubscribe and drop a result that arrives too
        // late.
        loadSubscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        waitForFragmentFirstStart();
                        return buildLyricText();
                    }
                })
                // A load that throws reads as no lyric, as a failed load does.
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable e) {
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String lyricText) {
                        // Non-empty text leads to the confirm dialog. An empty result from no
                        // lyric, a failed load or a thrown error leads to the paste dialog.
                        if (!TextUtils.isEmpty(lyricText)) {
                            showExistingLyricDialog(lyricText);
                        } else {
                            showPasteDialog();
                        }
                        return null;
                    }
                }).subscribe();
    }

    private InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * 展示粘贴对话框
     */
    private void showPasteDialog() {
        // Every clip item is coerced to text and joined with no separator, so items "ab" and "cd"
        // give "abcd". With no clip, focus is restored at once. Otherwise dismissing the dialog
        // restores it, so either path ends with the edit box focused.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder sb = new StringBuilder();
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            int itemCount = clipData.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                sb.append(clipData.getItemAt(i).coerceToText(getContext()));
            }
            // The dialog and its dismiss listener are created once and kept in pasteDialog. The
            // isShowing check stops a second show while it is open.
            if (pasteDialog == null) {
                pasteDialog = new MessageDialog(getActivity(), sb.toString(), this);
                pasteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        restoreInputFocus();
                    }
                });
            }
            if (!pasteDialog.isShowing()) {
                pasteDialog.show();
            }
        } else {
            restoreInputFocus();
        }
    }

    /**
     * 展示现有歌词弹框
     */
    private void showExistingLyricDialog(final String lyricText) {
        // Built once and kept in confirmDialog. Yes marks the lyric enabled, copies the text into
        // the edit box and records it as originalLyricText. No marks it disabled and falls through
        // to the paste dialog.
        if (confirmDialog == null) {
            confirmDialog = new ExitDialog(getContext());
            confirmDialog.setMessage("是否使用该歌曲的现有歌词？");
            confirmDialog.setPositiveHint("是");
            confirmDialog.setNegativeHint("否");
            confirmDialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    LyricData2.getInstance().setLyricEnabled(true);
                    confirmDialog.dismiss();
                    originalLyricText = lyricText;
                    lyricEditText.setText(lyricText);
                    lyricEditText.requestFocus();
                    // Puts the cursor at the end of the first line of the inserted text.
                    lyricEditText.setSelection(getCursorPosition());
                    ToastUtil.show(getContext(), "请检查歌词是否有误");
                }

                @Override
                public void onOptionClick(DialogOption option) {
                }

                @Override
                public void onNegativeClick() {
                    LyricData2.getInstance().setLyricEnabled(false);
                    confirmDialog.dismiss();
                    showPasteDialog();
                }
            });
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 恢复焦点
     */
    private void restoreInputFocus() {
        lyricEditText.requestFocus();
        lyricEditText.setSelection(getCursorPosition());
        // The keyboard is requested 500 ms later through KeyboardShowTask rather than in this
        // call.
        lyricEditText.postDelayed(new KeyboardShowTask(this), 500);
    }

    /**
     * 获取第一行末尾的位置，用作光标位置
     */
    private int getCursorPosition() {
        // End of the first line: "abc\ndef" gives 3, "abc" with no newline gives its length 3, and
        // empty text gives 0.
        int selectionStart;
        if (TextUtils.isEmpty(lyricEditText.getText().toString())) {
            selectionStart = 0;
        } else {
            selectionStart = lyricEditText.getText().toString().indexOf("\n");
            if (selectionStart < 0) {
                selectionStart = lyricEditText.getText().toString().length();
            }
        }
        return selectionStart;
    }

    /**
     * 填充歌曲信息
     */
    private void fillSongInfo() {
        // Seeds LyricData2 with the playing track's singer and title. onEventMainThread later
        // shows LyricData2's values in the song view.
        LyricData2.getInstance().setSinger(PlaybackController.getInstance().getArtistName());
        LyricData2.getInstance().setSongTitle(PlaybackController.getInstance().getTrackName());
    }

    private void initViews(View view) {
        songInfoView = (SongInfoContentView) view.findViewById(R.id.song_info_view);
        songInfoView.setEditSongInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traces the click with the krc id only if the lyric is enabled, then opens the
                // song info editor with no arguments.
                BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_EDIT_SONG_INFO_CLICK)
                        .setDisplayName(PlaybackServiceUtil.getDisplayName())
                        .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                        .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setKrcId(LyricData2.getInstance().getKrcIdIfEnabled()));
                LyricNavigator.openSongInfoEdit(LyricAllContentEditFragment.this, null);
            }
        });
        lyricContainer = (LinearLayout) view.findViewById(R.id.lyric_container);
        submitButton = (KGTransButton) view.findViewById(R.id.submit_button);
        lyricEditText = (EditText) view.findViewById(R.id.lyric_edit_text);
        lyricEditText.setHint("歌词示例：\n周杰伦 - 青花瓷\n作词：方文山\n作曲：周杰伦\n素胚勾勒出青花笔锋浓转淡\n瓶身描绘的牡丹一如你初妆\n……");
        keyboardHeightWatcher = new KeyboardHeightProvider(getActivity());

        // Starts in status 2, matching the paused playback set up in onViewCreated.
        songInfoView.setViewStatus(2);
        songInfoView.setCanSeek(true);
        songInfoView.setOnRightButtonClickListener(this);
        songInfoView.setSongInfo(PlaybackController.getInstance().getTrackName(), PlaybackController.getInstance().getArtistName());
        updateSubmitState();

        // 延迟获取歌词区域高度
        lyricContainer.post(new Runnable() {
            @Override
            public void run() {
                lyricAreaHeight = lyricContainer.getHeight();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is parsed into LyricData2 before navigating so the maker page finds it
                // there. fs becomes "1" only when an accepted existing lyric was changed; for
                // example, accepting "a\nb" and editing it to "a\nc" gives "1". A declined lyric
                // always gives "0".
                LyricData2.getInstance().parseLyricText(lyricEditText.getText().toString());
                LyricNavigator.openLyricMaker(LyricAllContentEditFragment.this, null);
                String fs = "0";
                if (LyricData2.getInstance().isLyricEnabled()) {
                    if (!originalLyricText.equals(lyricEditText.getText().toString())) {
                        LyricData2.getInstance().setShared(true);
                        fs = "1";
                    }
                }
                BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_EDIT_NEXT_CLICK)
                        .setDisplayName(PlaybackServiceUtil.getDisplayName())
                        .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                        .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setKrcId(LyricData2.getInstance().getKrcIdIfEnabled()).setFs(fs));
            }
        });
        lyricEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the submit button after every edit.
                updateSubmitState();
            }
        });
        lyricEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardIfNeeded();
            }
        });
        keyboardHeightWatcher.setKeyboardListener(new KeyboardHeightProvider.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Sets the container to the measured height minus the keyboard, for example 1200 -
                // 700 = 500.
                lyricContainer.getLayoutParams().height = lyricAreaHeight - keyboardHeight;
                lyricContainer.requestLayout();
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // Skipped while lyricAreaHeight is still 0, so the container is never set to zero
                // height before it has been measured.
                if (lyricAreaHeight > 0) {
                    lyricContainer.getLayoutParams().height = lyricAreaHeight;
                    lyricContainer.requestLayout();
                }
            }

            @Override
            public void onNavigationBarShown(int navigationBarHeight) {
                // Both the base height and the current height change by the navigation bar size,
                // so later keyboard sums use the adjusted area.
                lyricAreaHeight -= navigationBarHeight;
                lyricContainer.getLayoutParams().height -= navigationBarHeight;
                lyricContainer.requestLayout();
            }

            @Override
            public void onNavigationBarHidden(int navigationBarHeight) {
                lyricAreaHeight += navigationBarHeight;
                lyricContainer.getLayoutParams().height += navigationBarHeight;
                lyricContainer.requestLayout();
            }
        });
    }

    private void showKeyboardIfNeeded() {
        // Acts only when the box already has focus but the input method is not active for it.
        // Clearing and requesting focus again, then showing the soft input, brings the keyboard
        // back.
        if (lyricEditText.hasFocus()) {
            //输入框已经获得了焦点
            if (getInputMethodManager() != null && !getInputMethodManager().isActive(lyricEditText)) {
                lyricEditText.clearFocus();
                lyricEditText.requestFocus();
                getInputMethodManager().showSoftInput(lyricEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void updateSubmitState() {
        // Trimmed, so text that is only whitespace keeps the button disabled. Disable mode and
        // enabled state are always set together.
        if (TextUtils.isEmpty(lyricEditText.getText().toString().trim())) {
            submitButton.setDisableMode(true);
            submitButton.setEnabled(false);
        } else {
            submitButton.setDisableMode(false);
            submitButton.setEnabled(true);
        }
    }

    /**
     * EventBus calls this on the main thread by its method-name convention. It shows the title and
     * singer currently held in LyricData2.
     */
    public void onEventMainThread(LyricRefreshEvent event) {
        songInfoView.setSongInfo(LyricData2.getInstance().getSongTitle(), LyricData2.getInstance().getSinger());
    }

    /**
     * From the player, or with no path, the current lyric is used; otherwise the lyric is loaded
     * from songPath. Words in a row are joined with no separator, and rows are joined with "\n"
     * and no trailing newline, so {{"a","b"},{"c"}} gives "ab\nc". The first pass counts 4
     * characters to size the builder, plus 16 spare.
     */
    private String buildLyricText() {
        LyricData lyricData = null;
        if (isFromPlayer || TextUtils.isEmpty(songPath)) {
            // From player or without a path, use current lyric
            lyricData = LyricManager.getInstance().getCurrentLyricData();
        } else {
            // Load lyric from the given path
            LyricLoadResult loadResult = LyricManager.getLoader().load(songPath);
            // A failed load leaves lyricData null, so the method returns an empty string.
            if (!loadResult.failed) {
                lyricData = loadResult.lyricData;
            }
        }
        if (lyricData != null) {
            String[][] content = lyricData.getWords();
            if (content != null) {
                int totalContentLength = 0;
                for (int i = 0; i < content.length; i++) {
                    for (int j = 0; j < content[i].length; j++) {
                        totalContentLength += content[i][j].length();
                    }
                    if (i != content.length - 1) {
                        totalContentLength += "\n".length();
                    }
                }
                StringBuilder sb = new StringBuilder(totalContentLength + 16);
                for (int i = 0; i < content.length; i++) {
                    for (int j = 0; j < content[i].length; j++) {
                        sb.append(content[i][j]);
                    }
                    if (i != content.length - 1) {
                        sb.append("\n");
                    }
                }
                String text = new String(sb);
                sb.setLength(0);
                return text;
            }
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar and the play-state receiver are set up here; onDestroy unregisters the
        // receiver.
        initTitle();
        registerPlayStateReceiver();
    }

    private void registerPlayStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastUtil.registerReceiver(playStateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared lyric state, stops any pending load and unregisters the event bus and
        // receiver. The keyboard watcher is released only if initViews created it.
        LyricData2.getInstance().reset();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        BroadcastUtil.unregisterReceiver(playStateReceiver);
        if (keyboardHeightWatcher != null) {
            keyboardHeightWatcher.release();
        }
    }

    @Override
    public void onInitSoftInputMode() {
        // The keyboard starts hidden, and the window resizes when it opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initTitle() {
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setTitle("编辑歌词");
        getTitleDelegate().setTitleSkin(ResIds.skin_title);
        getTitleDelegate().setBackIcon(ResIds.comm_titlebar_close_selector);
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.TitleBackListener() {
            @Override
            public void onBackClick(View v) {
                // confirmExit returns true when it showed a dialog, and that dialog's positive
                // button exits later. A false return exits at once.
                if (!confirmExit()) {
                    exitPage();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super gets the back key first. If it does not consume the key, this follows the
        // title-bar exit path, and the key is always reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!super.onKeyDown(keyCode, event)) {
                if (!confirmExit()) {
                    exitPage();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean confirmExit() {
        // Unlike updateSubmitState this does not trim, so whitespace-only text still asks for
        // confirmation. The negative button just closes the dialog and stays on the page.
        if (!TextUtils.isEmpty(lyricEditText.getText().toString())) {
            PopDialog dialog = new ExitDialog(getActivity());
            dialog.setMessage("关闭页面将会丢失已编辑的内容，确定退出吗？");
            dialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    exitPage();
                }

                @Override
                public void onOptionClick(DialogOption option) {
                }

                @Override
                public void onNegativeClick() {
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    private void exitPage() {
        // Applies the same shared rule as submit, traces the exit as not completed, and restores
        // playback before finishing.
        if (LyricData2.getInstance().isLyricEnabled()) {
            if (!originalLyricText.equals(lyricEditText.getText().toString())) {
                LyricData2.getInstance().setShared(true);
            }
        }
        BackgroundServiceUtil.trace(new ExitTraceTask(getContext(), TraceEvents.LYRIC_MAKER_EXIT)
                .setPageName("编辑歌词").setCompleted(false)
                .setDisplayName(PlaybackServiceUtil.getDisplayName())
                .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                .setStatus(LyricData2.getInstance().getStatus())
                .setOriginalKrcId(LyricData2.getInstance().getKrcId())
                .setKrcId(LyricData2.getInstance().getKrcIdIfEnabled()));
        PlayQueueHelper.getInstance().restorePlayback();
        finish();
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public void onRightButtonClick() {
        // Toggles from the real playback state, not the displayed one.
        if (PlaybackController.getInstance().isPlaying()) {
            showPausedState();
        } else {
            showPlayingState();
        }
    }

    private void showPlayingState() {
        songInfoView.setViewStatus(1);
        PlaybackController.getInstance().play();
    }

    private void showPausedState() {
        songInfoView.setViewStatus(2);
        PlaybackController.getInstance().pause();
    }

    @Override
    public void onSelected(String text) {
        lyricEditText.setText(text);
    }

    private void showKeyboard() {
        // Requests the keyboard only if the input method service could be obtained.
        if (getInputMethodManager() != null) {
            getInputMethodManager().showSoftInput(lyricEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
