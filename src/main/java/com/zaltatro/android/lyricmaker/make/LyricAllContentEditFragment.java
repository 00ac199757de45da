/*
 * A full-screen lyric text editor that prepares a song's lyrics before the next making step. On
 * first start it looks up existing lyrics off the main thread, offers to reuse them, and otherwise
 * offers the clipboard text, before focusing the editor and raising the keyboard. Song name,
 * singer, source id and the final lyric text are kept in the shared SongInfoHolder singleton,
 * which later pages read and onDestroy clears. The lyric container is resized by hand as the
 * keyboard and navigation bar come and go. Submit, exit and help taps each send a trace event
 * before navigating.
 */
package com.zaltatro.android.lyricmaker.make;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.android.common.PageNavigator;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.LyricPlaybackController;
import com.zaltatro.android.lyricmaker.dialog.ExitDialog;
import com.zaltatro.android.lyricmaker.dialog.LyricMessageDialog;
import com.zaltatro.android.lyricmaker.keyboard.KeyboardHeightProvider;
import com.zaltatro.android.lyricmaker.model.SongInfoHolder;
import com.zaltatro.android.lyricmaker.navigation.FragmentNavigator;
import com.zaltatro.android.lyricmaker.event.LyricProgressEvent;
import com.zaltatro.android.lyricmaker.event.LyricRefreshEvent;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.android.lyricmaker.widget.TitleTipPopup;
import com.zaltatro.common.base.page.PageId;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.preferences.CommonSettings;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.base.task.SimpleTraceTask;
import com.zaltatro.common.utils.CommonUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.database.DatabaseUtils;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.musicfees.MusicFeeChecker;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EventTask;
import com.zaltatro.framework.statistics.easytrace.task.EventTaskWithContext;
import com.zaltatro.framework.statistics.easytrace.task.PageExitTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment whose page id is fixed by the annotation; it expects arguments to be set before
 * onViewCreated, since initArguments reads them without a null check.
 */
@PageId(id = 193114315)
public class LyricAllContentEditFragment extends DelegateFragment {

    private SongInfoContentView songInfoView;
    private LinearLayout lyricContainer;
    private EditText lyricEditText;
    private Button submitButton;
    private KeyboardHeightProvider keyboardWatcher;
    private InputMethodManager inputMethodManager;

    private PopDialog reuseLyricDialog;
    private LyricMessageDialog clipboardDialog;

    /**
     * Defaults to true when the argument is absent; it selects how the source id is resolved and
     * whether getLyricText tries the current lyric first.
     */
    private boolean fromPlayer = true;//是否从播放器进入
    /**
     * Lyric file path handed to the loader in getLyricText; an empty string means no file to load.
     */
    private String path = "";
    private String pagePath = "";
    private String originalLyricId = "";
    private int enterLyricMakePage = 0;

    // 编辑框初始文本，用再在提交时，判断是否有修改文本，以做埋点
    private String originalLyricText = "";
    /**
     * Container height with no keyboard showing, measured once after the first layout pass and
     * later shifted by navigation bar changes; it stays 0 until that measurement runs.
     */
    private int lyricContainerHeight;

    private View guideView;
    private KGMusic music;

    /**
     * Posted with a delay by focusLyricInput; the weak reference keeps the pending message from
     * holding the fragment alive, and run does nothing once the fragment has been collected.
     */
    private static class ShowSoftInputTask implements Runnable {
        private final WeakReference<LyricAllContentEditFragment> fragment;

        public ShowSoftInputTask(LyricAllContentEditFragment lyricMakeEditFragment) {
            fragment = new WeakReference<>(lyricMakeEditFragment);
        }

        @Override
        public void run() {
            if (fragment != null && fragment.get() != null) {
                fragment.get().showSoftInput();
            }
        }
    }

    /**
     * Registered only in the ting-module path of onViewCreated; when the player reports the insert
     * action it copies the now-playing track into SongInfoHolder and redraws the song header.
     */
    private BroadcastReceiver playerInsertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.ACTION_PLAYER_INSER_SECESS")) {
                syncSongInfo();
                SongInfoHolder.getInstance().setSingerName(PlaybackController.getInstance().getArtistName());
                SongInfoHolder.getInstance().setSongName(PlaybackController.getInstance().getTrackName());
                refreshSongInfo();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on every view teardown, matching the registration made in onViewCreated for
        // the ting-module path.
        BroadcastUtil.unregisterReceiver(playerInsertReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ting-module entry keeps playback running and listens for track inserts; any other entry
        // pauses and rewinds to 0 so lyric making starts from the beginning, and copies the
        // current names at once.
        if (isFromTingModule()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_PLAYER_INSER_SECESS");
            BroadcastUtil.registerReceiver(playerInsertReceiver, filter);
            LyricPlaybackController.getInstance().enterLyricMaker();
        } else {
            PlaybackController.getInstance().pause();
            PlaybackController.getInstance().seekTo(0);
            syncSongInfo();
        }

        // Arguments must be read before views are built and before the trace below, which reports
        // the pagePath set here; EventBus is registered after initViews so its handlers always
        // find songInfoView created.
        initArguments();
        initViews(view);
        EventBus.getDefault().register(this);

        BackgroundServiceUtil.trace(
                new EventTaskWithContext(this.getContext(), TraceEvents.LYRIC_EDIT_PAGE_SHOW)
                        .setSongName(PlaybackServiceUtil.getDisplayName())
                        .setMusicId(PlaybackServiceUtil.getCurrentMusicId())
                        .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setExtraInfo(SongInfoHolder.getInstance().getRemark())
                        .setFo(pagePath));

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // 找到歌词，弹窗提示是否复用，初始化编辑框内容
        loadLyric();
    }

    /**
     * Returns false when there are no arguments, so a bare fragment behaves as a non-ting entry.
     */
    private boolean isFromTingModule() {
        return getArguments() != null && getArguments().getBoolean("is_from_ting_module", false);
    }

    private void initArguments() {
        fromPlayer = getArguments().getBoolean("is_from_player", true);
        path = getArguments().getString("path", "");
        pagePath = getArguments().getString("page_path", "");
        originalLyricId = getArguments().getString("original_lyric_id", "");
        enterLyricMakePage = getArguments().getInt("enter_lyric_make_page", 0);
        // Source id rule: ting module uses the passed lyric id; player entry looks up the lyric id
        // stored for the current music id; any other entry falls back to the passed lyric id.
        if (isFromTingModule()) {
            SongInfoHolder.getInstance().setSourceId(originalLyricId);
        } else if (fromPlayer) {
            SongInfoHolder.getInstance().setSourceId(
                    String.valueOf(DatabaseUtils.getLyricId(PlaybackServiceUtil.getCurrentMusicId())));
        } else {
            SongInfoHolder.getInstance().setSourceId(originalLyricId);
        }
        // When a song is passed in, it is queued for playback as a one-element array tagged with
        // this page's key.
        music = getArguments().getParcelable("kgmusic");
        if (music != null) {
            KGMusic[] kgMusics = new KGMusic[]{music};
            Initiator initiator = Initiator.create(getPageKey());
            PlaybackServiceUtil.insertPlay(getContext(), kgMusics, true, initiator,
                    getContext().getMusicFeesDelegate());
        }
        SongInfoHolder.getInstance().setMakeMode(1);
        SongInfoHolder.getInstance().setRemark(pagePath);

        // The entry page value is kept by the navigator, which exitPage later uses to decide where
        // to go.
        FragmentNavigator.getInstance().setJumpType(enterLyricMakePage);
    }

    /**
     * The lookup runs on an IO thread after waitForFragmentFirstStart and the file loading in
     * getLyricText; the result is handled on the main thread, where dialogs and views may be
     * touched. Non-empty text leads to the reuse dialog, empty text to the clipboard check.
     */
    private void loadLyric() {
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                waitForFragmentFirstStart();
                return getLyricText();
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    showExistingLyricDialog(s);
                } else {
                    checkClipboard();
                }
                return null;
            }
        }).subscribe();
    }

    /**
     * Lazily fetches and caches the input method service on first use.
     */
    private InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * Joins every clip item's text form into one string. Non-empty text brings up a dialog whose
     * positive button copies it into the editor; an empty or missing clip goes straight to
     * focusing the editor.
     */
    private void checkClipboard() {
        ClipboardManager cmb = ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
        final StringBuilder clipboardText = new StringBuilder();
        if (cmb.hasPrimaryClip()) {
            ClipData clip = cmb.getPrimaryClip();
            int count = clip.getItemCount();
            for (int i = 0; i < count; i++) {
                CharSequence charSequence = clip.getItemAt(i).coerceToText(getContext());
                clipboardText.append(charSequence);
            }
            if (!TextUtils.isEmpty(clipboardText.toString())) {
                // The dialog and its listeners are built on the first call only and reused
                // afterwards, and isShowing guards against showing it twice.
                if (clipboardDialog == null) {
                    clipboardDialog = new LyricMessageDialog(getActivity());
                    clipboardDialog.setTitle("发现最近复制的文本");
                    clipboardDialog.setMessage(clipboardText.toString());
                    clipboardDialog.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            lyricEditText.setText(clipboardText.toString());

                        }

                        @Override
                        public void onOptionClick(DialogOption dialogOption) {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    // Any dismissal, whether accepted or declined, ends by focusing the editor and
                    // scheduling the keyboard.
                    clipboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            focusLyricInput();
                        }
                    });
                }

                if (!clipboardDialog.isShowing()) {
                    clipboardDialog.show();
                }
            } else {
                focusLyricInput();
            }

        } else {
            focusLyricInput();
        }

    }

    /**
     * Built once and reused. Yes marks the song as having source lyrics and records the text as
     * originalLyricText so later edits can be detected; no marks it as having none and moves on to
     * the clipboard offer.
     */
    private void showExistingLyricDialog(final String lyric) {
        if (reuseLyricDialog == null) {
            reuseLyricDialog = new ExitDialog(getContext());
            reuseLyricDialog.setMessage("是否使用该歌曲的现有歌词？");
            reuseLyricDialog.setPositiveHint("是");
            reuseLyricDialog.setNegativeHint("否");
            reuseLyricDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onPositiveClick() {
                    SongInfoHolder.getInstance().setHasSource(true);
                    reuseLyricDialog.dismiss();
                    originalLyricText = lyric;
                    lyricEditText.setText(originalLyricText);
                    lyricEditText.requestFocus();
                    // Places the caret at the end of the first lyric line, so for "ab\ncd" it sits
                    // at offset 2.
                    lyricEditText.setSelection(getFirstLineEnd());
                    ToastUtil.show(getContext(), "请检查歌词是否有误");
                }

                @Override
                public void onOptionClick(DialogOption dialogOption) {

                }

                @Override
                public void onNegativeClick() {
                    SongInfoHolder.getInstance().setHasSource(false);
                    reuseLyricDialog.dismiss();
                    checkClipboard();
                }
            });
        }

        if (!reuseLyricDialog.isShowing()) {
            reuseLyricDialog.show();
        }
    }

    /**
     * The keyboard is raised 500 ms later through the weak-reference task, not at once.
     */
    private void focusLyricInput() {
        lyricEditText.requestFocus();
        lyricEditText.setSelection(getFirstLineEnd());
        lyricEditText.postDelayed(new ShowSoftInputTask(this), 500);
    }

    /**
     * Returns the index of the first newline, or the full length if there is none, or 0 for empty
     * text: "ab\ncd" gives 2, "abc" gives 3, "" gives 0.
     */
    private int getFirstLineEnd() {
        int firstEnterIndex = 0;
        if (!TextUtils.isEmpty(lyricEditText.getText().toString())) {
            firstEnterIndex = lyricEditText.getText().toString().indexOf("\n");
            if (firstEnterIndex < 0) {
                firstEnterIndex = lyricEditText.getText().toString().length();
            }
        }

        return firstEnterIndex;
    }

    /**
     * Copies the playback controller's current artist and track names into SongInfoHolder.
     */
    private void syncSongInfo() {
        SongInfoHolder.getInstance().setSingerName(PlaybackController.getInstance().getArtistName());
        SongInfoHolder.getInstance().setSongName(PlaybackController.getInstance().getTrackName());
    }

    /**
     * Finds and styles the views, fills the song header from the playback controller, wires the
     * click, text, guide and keyboard listeners, and measures the container once it has been laid
     * out.
     */
    private void initViews(View view) {

        songInfoView = (SongInfoContentView) view.findViewById(R.id.a6);
        songInfoView.init();
        // Tapping the header traces the click with the current source id and opens the song info
        // edit page.
        songInfoView.setEditSongInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                }
                BackgroundServiceUtil.trace(
                        new EventTaskWithContext(getContext(), TraceEvents.LYRIC_EDIT_SONG_INFO_CLICK)
                                .setSongName(PlaybackServiceUtil.getDisplayName())
                                .setMusicId(PlaybackServiceUtil.getCurrentMusicId())
                                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                .setExtraInfo(SongInfoHolder.getInstance().getSourceId()));
                PageNavigator.openSongInfoEdit(LyricAllContentEditFragment.this, null);
            }
        });

        songInfoView.setOnPlaySpeedChangedListener(new SongInfoContentView.PlaySpeedListener() {
            @Override
            public void onSpeedChanged(String tag) {
                BackgroundServiceUtil.trace(
                        new EventTask(TraceEvents.LYRIC_PLAY_SPEED_CHANGED)
                                .setSvar1("编辑歌词页")
                                .setIvar1(tag));
            }
        });

        lyricContainer = (LinearLayout) view.findViewById(R.id.a7);
        View bgView = view.findViewById(R.id.a8);
        // Input background is a 3 dp rounded rectangle in the skin's input background colour.
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(CommonUtils.dipToPx(getContext(), 3.0F));
        bgDrawable.setColor(SkinManager.getInstance().getColor(SkinColorType.INPUT_BACKGROUND));
        bgView.setBackgroundDrawable(bgDrawable);
        submitButton = (Button) view.findViewById(R.id.ab);
        lyricEditText = ((EditText) view.findViewById(R.id.aa));
        lyricEditText.setHint("歌词示例：\n周杰伦 - 青花瓷\n作词：方文山\n作曲：周杰伦\n素胚勾勒出青花笔锋浓转淡\n瓶身描绘的牡丹一如你初妆\n……");
        lyricEditText.setHintTextColor(SkinManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
        adjustLineSpacing(lyricEditText);

        keyboardWatcher = new KeyboardHeightProvider(getActivity());

        songInfoView.setViewStatus(2);
        songInfoView.setCanSeek(true);
        songInfoView.setSongInfo(PlaybackController.getInstance().getTrackName(), PlaybackController.getInstance().getArtistName());

        // Called before any text is set, so the button starts disabled until the editor holds
        // non-blank text.
        updateSubmitButton();

        // Posted so the height is read after the layout pass; reading it here directly would give
        // 0.
        lyricContainer.post(new Runnable() {
            @Override
            public void run() {
                lyricContainerHeight = lyricContainer.getHeight();
            }
        });
        // One-time guide: the shown flag is saved before the guide appears, so it is never shown
        // again even if the page closes early; tapping its close view hides it.
        if (!CommonSettings.getInstance().isLyricEditGuideShown()) {
            CommonSettings.getInstance().setLyricEditGuideShown(true);
            guideView = findViewById(R.id.a9);
            guideView.setVisibility(View.VISIBLE);
            findViewById(R.id.a_).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().onViewClick(v);
                    } catch (Throwable ignored) {
                    }
                    guideView.setVisibility(View.GONE);
                }
            });
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                }

                // Moving on requires the song to be fully available; see isLyricReady.
                if (!isLyricReady()) {
                    ToastUtil.show(getContext(), "正在缓存歌曲，请稍候");
                    return;
                }

                // The editor text is stored in the shared holder before opening the making page,
                // which reads it from there.
                SongInfoHolder.getInstance().setLyrics(lyricEditText.getText().toString());
                PageNavigator.openLyricMake(LyricAllContentEditFragment.this, null);

                // Trace flag "1" is sent only when reused lyrics were then changed, which also
                // sets hasTranslation; untouched reused text or fresh text keeps "0".
                String fs = "0";
                if (SongInfoHolder.getInstance().hasSource()) {
                    if (!originalLyricText.equals(lyricEditText.getText().toString())) {
                        SongInfoHolder.getInstance().setHasTranslation(true);
                        fs = "1";
                    }
                }

                BackgroundServiceUtil.trace(
                        new EventTaskWithContext(getContext(), TraceEvents.LYRIC_EDIT_NEXT_CLICK)
                                .setSongName(PlaybackServiceUtil.getDisplayName())
                                .setMusicId(PlaybackServiceUtil.getCurrentMusicId())
                                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                .setExtraInfo(SongInfoHolder.getInstance().getSourceId())
                                .setFs(fs));
            }
        });
        // Every edit re-evaluates whether the submit button is enabled.
        lyricEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
                updateSubmitButton();
            }
        });

        // Tapping the editor brings back the keyboard when the field holds focus but the input
        // method is not attached to it.
        lyricEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().onViewClick(view);
                } catch (Throwable ignored) {
                }
                showSoftInputIfNeeded();
            }
        });

        // onKeyboardShown shrinks the container to the baseline minus the keyboard height, e.g.
        // baseline 1200 with a 500 keyboard gives 700; hiding restores the baseline only once it
        // has been measured as positive.
        keyboardWatcher.setKeyboardListener(new KeyboardHeightProvider.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                lyricContainer.getLayoutParams().height = lyricContainerHeight - height;
                lyricContainer.requestLayout();
            }

            @Override
            public void onKeyboardHidden(int height) {

                if (lyricContainerHeight > 0) {
                    lyricContainer.getLayoutParams().height = lyricContainerHeight;
                    lyricContainer.requestLayout();
                }

            }

            // A navigation bar change moves both the no-keyboard baseline and the current height
            // by the same delta, so the next show or hide stays consistent.
            @Override
            public void onNavigationBarShown(int height) {
                // Example: baseline 1200 and current 700, with a 100 bar shown, become 1100 and
                // 600; hiding it adds the 100 back to both.
                lyricContainerHeight = lyricContainerHeight - height;
                lyricContainer.getLayoutParams().height =
                        lyricContainer.getLayoutParams().height - height;
                lyricContainer.requestLayout();
            }

            @Override
            public void onNavigationBarHidden(int height) {
                lyricContainerHeight = lyricContainerHeight + height;
                lyricContainer.getLayoutParams().height =
                        lyricContainer.getLayoutParams().height + height;
                lyricContainer.requestLayout();
            }
        });

    }

    /**
     * Same header setup as in initViews, run again when the player reports a new inserted track.
     */
    public void refreshSongInfo() {
        // 刷新界面
        songInfoView.setViewStatus(2);
        songInfoView.setCanSeek(true);
        songInfoView.setSongInfo(PlaybackController.getInstance().getTrackName(), PlaybackController.getInstance().getArtistName());

    }

    /**
     * Because && binds tighter than ||, this is true when a local file exists, or when net
     * playback is ready and the buffered length has reached the full duration.
     */
    private boolean isLyricReady() {
        return MusicFeeChecker.hasLocalFile(PlaybackServiceUtil.getHashvalue(), PlaybackServiceUtil.getCurrentFilePath(),
                PlaybackServiceUtil.getDisplayName())
                || PlaybackServiceUtil.isNetPlayReady()
                && PlaybackServiceUtil.getBufferedDuration() >= PlaybackServiceUtil.getDuration();
    }

    /**
     * A line spacing of extra 0 and multiplier 1 leaves only the font's own line height.
     */
    private void adjustLineSpacing(EditText editText) {
        //EmotionUI 4.1 下重设行距
        if ("EmotionUI_4.1".equals(CommonUtils.getRomVersion())) {
            editText.setLineSpacing(0f, 1f);
        }
    }

    /**
     * Clearing and then requesting focus re-attaches the input method before asking it to show the
     * keyboard.
     */
    private void showSoftInputIfNeeded() {
        //有焦点但输入法未激活时，重新获取焦点并弹出输入法
        if (lyricEditText.hasFocus() && getInputMethodManager() != null && !getInputMethodManager().isActive(lyricEditText)) {
            lyricEditText.clearFocus();
            lyricEditText.requestFocus();
            getInputMethodManager().showSoftInput(lyricEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Trimming means whitespace-only text also disables the button.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(lyricEditText.getText().toString().trim())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Takes the names from SongInfoHolder rather than the playback controller, so values stored in
     * the holder are the ones shown.
     */
    public void onEventMainThread(LyricRefreshEvent event) {
        songInfoView.setSongInfo(SongInfoHolder.getInstance().getSongName(), SongInfoHolder.getInstance().getSingerName());
    }

    /**
     * Shows the speed text carried by the progress event in the song header.
     */
    public void onEventMainThread(LyricProgressEvent event) {
        songInfoView.setSpeedText(event.getSpeedText());
    }

    /**
     * Player entry, or no path, tries the lyric currently loaded by LyricManager and loads the
     * file only when that is missing and a path exists; any other entry always loads the path. A
     * load error leaves no data, and no data returns "".
     */
    private String getLyricText() {
        LyricData lyricData = null;
        if (fromPlayer || TextUtils.isEmpty(path)) {
            lyricData = LyricManager.getInstance().getCurrentLyricData();
            if (lyricData == null && !TextUtils.isEmpty(path)) {
                LyricLoadResult loadResult = LyricManager.getLoader().load(path);
                if (!loadResult.hasError) {
                    lyricData = loadResult.lyricData;
                }
            }
        } else {
            LyricLoadResult loadResult = LyricManager.getLoader().load(path);
            if (!loadResult.hasError) {
                lyricData = loadResult.lyricData;
            }
        }
        if (lyricData != null) {
            // Each row is one lyric line made of word pieces; pieces are joined directly and rows
            // are separated by "\n", with no trailing newline.
            String[][] lyric = lyricData.getLyricWords();
            // The first pass sizes the builder: rows {"ab","c"} and {"de"} give 3 + 1 + 2 = 6
            // characters, capacity 22, and the result "abc\nde".
            int length = 0;
            if (lyric != null) {
                for (int i = 0; i < lyric.length; i++) {
                    for (int j = 0; j < lyric[i].length; j++) {
                        length += lyric[i][j].length();
                    }

                    if (i != lyric.length - 1) {
                        length += "\n".length();
                    }
                }

                StringBuilder lyricBuilder = new StringBuilder(length + 16);
                for (int i = 0; i < lyric.length; i++) {
                    for (int j = 0; j < lyric[i].length; j++) {
                        lyricBuilder.append(lyric[i][j]);
                    }

                    if (i != lyric.length - 1) {
                        lyricBuilder.append("\n");
                    }
                }

                String lyricText = new String(lyricBuilder);
                lyricBuilder.setLength(0);
                return lyricText;
            }
        }

        return "";
    }

    /**
     * The title bar is set up here before the guide tip, since the tip is anchored to the title
     * bar's right icon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        showGuideTip();
    }

    /**
     * Runs once: the flag is saved first, and the popup is posted so the icon is laid out before
     * the popup anchors to it.
     */
    private void showGuideTip() {
        if (!CommonSettings.getInstance().isLyricHelpTipShown()) {
            CommonSettings.getInstance().setLyricHelpTipShown(true);
            getTitleDelegate().getRightIcon().post(new Runnable() {
                @Override
                public void run() {
                    new TitleTipPopup(getContext()).show(getTitleDelegate().getRightIcon());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared song state once this page is destroyed, then stops event delivery and
        // releases the header view and keyboard watcher.
        SongInfoHolder.getInstance().clear();
        EventBus.getDefault().unregister(this);

        songInfoView.release();

        if (keyboardWatcher != null) {
            keyboardWatcher.release();
        }
    }

    /**
     * The window resizes for the keyboard and starts with it hidden; focusLyricInput raises it
     * later on purpose.
     */
    @Override
    public void onInitSoftInputMode() {
        getActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackEnabled(true);
        getTitleDelegate().setSearchEnabled(false);
        getTitleDelegate().setMenuEnabled(false);
        getTitleDelegate().setTitle("编辑歌词");
        getTitleDelegate().getBackIcon().setImageResource(com.zaltatro.common.R.drawable.ic_common_title_bar_close);
        getTitleDelegate().getBackIcon().setColorFilter(SkinManager.getInstance().getColor(SkinColorType.TITLE_ICON), PorterDuff.Mode.SRC_IN);
        getTitleDelegate().getRightIcon().setImageResource(com.zaltatro.common.R.drawable.svg_kg_common_btn_doubt);
        getTitleDelegate().getRightIcon().setColorFilter(SkinManager.getInstance().getColor(SkinColorType.TITLE_ICON), PorterDuff.Mode.SRC_IN);

        // The help icon traces the tap, then shows a network error toast when offline, or
        // otherwise opens the edit tutorial in a web page without a title menu or playing bar.
        getTitleDelegate().setOnRightClickListener(new TitleDelegate.TitleClickListener() {

            @Override
            public void onRightClick(View view) {
                BackgroundServiceUtil.trace(
                        new SimpleTraceTask(getContext(), TraceEvents.LYRIC_HELP_CLICK)
                                .setSvar1("编辑歌词页"));

                if (!CommonUtils.isNetworkAvailable(getContext())) {
                    showToast(R.string.tips_for_http_connect_error);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", "http://help.example/apps/LyricTutorial/dist/index.html#edit");
                    bundle.putBoolean("felxo_fragment_has_title_menu", false);
                    bundle.putBoolean("felxo_fragment_has_playing_bar", false);
                    FragmentRouter.getInstance().startFragment("kugou@common@KGFelxoWebFragment", bundle);
                }
            }
        });

        // showExitConfirmDialog returns true after showing its dialog, so leaving happens through
        // the dialog's positive button.
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.TitleBackClickListener() {
            @Override
            public void onBackClick(View view) {
                if (!showExitConfirmDialog()) {
                    exitPage();
                }
            }
        });
    }

    /**
     * Back is handled first by the base class and then by the confirmation dialog; the back key is
     * always reported as consumed, and other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (super.onKeyDown(keyCode, event) || showExitConfirmDialog()) {
                return true;
            }
            exitPage();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * A new dialog is built on each call; only the positive button leaves the page, while the
     * negative button just closes the dialog and the edit stays open.
     */
    private boolean showExitConfirmDialog() {
        PopDialog exitDialog = new ExitDialog(getActivity());
        exitDialog.setMessage("关闭页面将会丢失已编辑的内容，确定退出吗？");
        exitDialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                exitPage();
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {

            }

            @Override
            public void onNegativeClick() {

            }
        });
        exitDialog.show();
        return true;
    }

    /**
     * Ting-module entry first tells the lyric playback controller that lyrics changed. The same
     * changed-lyric check as submit sets hasTranslation, and the exit is traced as not completed
     * before the navigator leaves this page.
     */
    private void exitPage() {
        if (isFromTingModule()) {
            LyricPlaybackController.getInstance().notifyLyricChanged();
        }
        if (SongInfoHolder.getInstance().hasSource()) {
            if (!originalLyricText.equals(lyricEditText.getText().toString())) {
                SongInfoHolder.getInstance().setHasTranslation(true);
            }
        }

        BackgroundServiceUtil.trace(new PageExitTask(getContext(), TraceEvents.LYRIC_MAKE_EXIT)
                .setPageName("编辑歌词")
                .setCompleted(false)
                .setSongName(PlaybackServiceUtil.getDisplayName())
                .setMusicId(PlaybackServiceUtil.getCurrentMusicId())
                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                .setMakeMode(SongInfoHolder.getInstance().getMakeMode())
                .setEnterSource(SongInfoHolder.getInstance().getRemark())
                .setExtraInfo(SongInfoHolder.getInstance().getSourceId()));
        FragmentNavigator.getInstance().navigate(this, null);
    }

    @Override
    public boolean hasPlayingBar(){
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    /**
     * Requests the keyboard for the editor when the input method service is available; it is
     * reached from the delayed task posted by focusLyricInput.
     */
    private void showSoftInput() {
        if (getInputMethodManager() != null) {
            getInputMethodManager().showSoftInput(lyricEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
