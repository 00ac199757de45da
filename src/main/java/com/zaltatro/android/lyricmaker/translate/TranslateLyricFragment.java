/*
 * Screen for translating a lyric line by line. When the fragment first starts, LyricData is
 * fetched on an IO thread, passed to a LyricTranslator on the main thread, and shown through
 * refreshTranslateList. Tapping a row opens an edit overlay for currentLine.
 * saveCurrentTranslation writes the EditText into translateData, the previous and next buttons
 * move currentLine, and preview saves the lyric and opens the result page. The screen also keeps
 * the song info play button in step with playback broadcasts, shows a first-use guide over the
 * first row, and asks for confirmation before leaving on back.
 */
package com.zaltatro.android.lyricmaker.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.LyricMakerNavigator;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.dialog.ExitConfirmDialog;
import com.zaltatro.android.lyricmaker.event.LyricRefreshEvent;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.keyboard.KeyboardHeightProvider;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.android.lyricmaker.state.PendingAction;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.android.lyricmaker.view.guide.GuideItem;
import com.zaltatro.android.lyricmaker.view.guide.GuideView;
import com.zaltatro.android.lyricmaker.view.guide.TranslateSlideGuideView;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogButtonListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.settings.AppSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.PageTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TranslateLyricFragment extends DelegateFragment implements LyricTranslateAdapter.OnItemTranslateListener, SongInfoContentView.OnRightButtonClickListener {
    private SongInfoContentView songInfoView;
    private RecyclerView lyricRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the lines and their translations; it is created with the fragment, so the adapter and
     * editor read the same instance.
     */
    private LyricTranslator translateData = new LyricTranslator();
    private LyricTranslateAdapter translateAdapter;
    private RelativeLayout editBgLayout;
    private TextView lineCountView;
    private TextView originalLyricView;
    private EditText translateEditText;
    private KGTransButton preLineButton;
    private KGTransButton nextLineButton;
    private TextView editLineCountView;
    private KGTransButton previewButton;
    /**
     * Index of the line shown in the edit overlay; saveCurrentTranslation writes to whatever index
     * this holds, so the line buttons save before they change it.
     */
    private int currentLine;
    private KeyboardHeightProvider softInputHelper;
    /**
     * Screen height minus status bar height, used as the full height of the edit overlay; the
     * keyboard listener shrinks the overlay from it.
     */
    private int visibleHeight;
    private GuideView guideView;
    private RelativeLayout rootView;
    private TranslateSlideGuideView slideGuideView;
    private InputMethodManager inputMethodManager;
    /**
     * Defaults used when the arguments omit a key; readArguments overwrites all five.
     */
    private boolean isFromPlayer = true;
    private String path = "";
    private String pagePath = "";
    private String originalLyricId = "";
    private int enterLyricMakePage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lym_lyric_translate_lyric_fragment, container, false);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadLyricInBackground();

    }

    /**
     * Does nothing for a null view, which is what findViewByPosition returns if row 0 has not been
     * laid out. It also does nothing while either guide is showing. Dismissing this guide shows
     * the slide guide, and only the slide guide's dismissal records the guide as seen.
     */
    private void showTranslateGuide(View view) {
        if (view == null) return;
        if ((guideView == null || !guideView.isShowing())
                && (slideGuideView == null || !slideGuideView.isShowing())) {
            List<GuideItem> guideBeans = new ArrayList<>();
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.lym_newer_step_translate);
            GuideItem guideBean = new GuideItem();
            guideBean.setTargetView(view);
            guideBean.setTipView(imageView);
            guideBeans.add(guideBean);
            GuideView.Builder.create(getContext());
            guideView = GuideView.Builder
                    .setContainer(rootView)
                    .setBgColor(Color.parseColor("#99000000"))
                    .setCancelable(true)
                    .setOutsideTouchable(true)
                    .setGuideListener(new GuideView.OnGuideListener() {
                        @Override
                        public void onGuideClick() {

                        }

                        @Override
                        public void onGuideDismiss() {
                            // slideGuideView is assigned in initViews, before any list refresh can
                            // post this guide.
                            slideGuideView.show();
                        }
                    }).build();
            guideView.setGuideItems(guideBeans);
            guideView.show();
        }
    }

    private void loadLyricInBackground() {
        // A single null item starts the chain. subscribeOn moves the fetch onto the IO scheduler,
        // and observeOn brings the second map back to the main thread, because that map touches
        // the adapter and views.
        Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, LyricData>() {
                    @Override
                    public LyricData call(Object o) {
                        // waitForFragmentFirstStart runs on the IO thread before the lyric is
                        // read.
                        waitForFragmentFirstStart();
                        return fetchLyricData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<LyricData, Object>() {
                    @Override
                    public Object call(LyricData lyricData) {
                        // lyricData is null when no lyric could be found, and that null is passed
                        // to loadLyric as is.
                        translateData.loadLyric(lyricData);
                        refreshTranslateList();
                        return null;
                    }
                }).subscribe();
    }

    /**
     * The first call creates and attaches the adapter over translateData's lists; later calls only
     * notify it. The method also sets the preview button, so it runs after every saved line as
     * well.
     */
    private void refreshTranslateList() {
        if (translateAdapter == null) {
            translateAdapter = new LyricTranslateAdapter(translateData.getLines(),
                    translateData.getTranslateLines(),
                    getApplicationContext());
            lyricRecyclerView.setAdapter(translateAdapter);
            translateAdapter.setOnItemTranslateListener(this);
            // The guide is posted so that it runs after the RecyclerView has had a chance to lay
            // out row 0; it is skipped once the guide has been recorded as shown.
            lyricRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (!AppSettings.getInstance().isTranslateGuideShown()) {
                        View holderView = layoutManager.findViewByPosition(0);
                        showTranslateGuide(holderView);
                    }
                }
            });
        } else {
            translateAdapter.notifyDataSetChanged();
        }
        // Preview is enabled as soon as at least one line has a translation, for example 1 of 10.
        if (translateData.getTranslatedCount() != 0) {
            previewButton.setEnabled(true);
            previewButton.setDisableMode(false);
        } else {
            previewButton.setEnabled(false);
            previewButton.setDisableMode(true);
        }
    }

    /**
     * Returns null when no source yields a lyric. When the screen is opened from the player or no
     * path is given, the lyric currently held by LyricManager is used, and the file is read only
     * if that lyric is null and a path exists. Otherwise only the file at path is read. For
     * example, with isFromPlayer false and a non-empty path, a failed file load returns null even
     * if a current lyric exists.
     */
    private LyricData fetchLyricData() {
        LyricData lyricData = null;
        if (isFromPlayer || TextUtils.isEmpty(path)) {
            lyricData = LyricManager.getInstance().getCurrentLyricData();
            //降级
            if (lyricData == null && !TextUtils.isEmpty(path)) {
                LyricLoadResult result = LyricManager.getLoader().loadFromFile(path);
                if (!result.failed) {
                    lyricData = result.lyricData;
                }
            }
        } else {
            LyricLoadResult result = LyricManager.getLoader().loadFromFile(path);
            if (!result.failed) {
                lyricData = result.lyricData;
            }
        }
        return lyricData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments sets path and isFromPlayer, which fetchLyricData and the preview button
        // read, and it also sets the draft lyric id and the pending action mode.
        readArguments();
        initViews(view);
        initMakerConfig();
        // Unregistered in onDestroy. LyricRefreshEvent is delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        BackgroundServiceUtil.traceEvent(EasyTraceEvent.TRANSLATE_LYRIC_ENTER);
    }

    /**
     * Fills the shared LyricDraft with the playing track's title and artist; onDestroy clears it.
     */
    private void initMakerConfig() {
        LyricDraft.getInstance().setArtist(PlaybackController.getInstance().getArtistName());
        LyricDraft.getInstance().setTitle(PlaybackController.getInstance().getTrackName());
        LyricDraft.getInstance().setEnabled(true);
    }

    private void initViews(View view) {
        // For example, a 2000 px screen with a 60 px status bar gives 1940.
        visibleHeight = DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.getStatusBarHeight(getActivity());
        rootView = (RelativeLayout) findViewById(R.id.lym_root_view);
        slideGuideView = (TranslateSlideGuideView) view.findViewById(R.id.lym_slide_guide_view);
        slideGuideView.setOnTranslateGuideDismissListener(new TranslateSlideGuideView.OnTranslateGuideDismissListener() {
            @Override
            public void onDismiss() {
                // The guide is stored as shown only here, so leaving before the slide guide is
                // dismissed shows the first guide again next time.
                AppSettings.getInstance().setTranslateGuideShown(true);
            }
        });
        songInfoView = (SongInfoContentView) view.findViewById(R.id.lym_song_info_content_view);
        songInfoView.setEditSongInfoListener(new View.OnClickListener() {
            public void handleClick(View v) {
                BackgroundServiceUtil.traceTask(
                        new EasyTraceLyricTask(getContext(), EasyTraceEvent.EDIT_SONG_INFO)
                                .setDisplayName(PlaybackServiceUtil.getCurrentDisplayName())
                                .setHash(PlaybackServiceUtil.getCurrentHashValue())
                                .setSongId(String.valueOf(PlaybackServiceUtil.getCurrentSongId()))
                                .setLyricId(LyricDraft.getInstance().getEnabledLyricId()));
                LyricMakerNavigator.openSongInfoEdit(TranslateLyricFragment.this, null);
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
        // 2 is the status pausePlayback sets and the one the play state receiver compares against,
        // while resumePlayback sets 1.
        songInfoView.setViewStatus(2);
        songInfoView.setCanSeek(true);
        songInfoView.setOnRightButtonClickListener(this);
        songInfoView.setSongInfo(PlaybackController.getInstance().getTrackName(), PlaybackController.getInstance().getArtistName());

        lyricRecyclerView = (RecyclerView) view.findViewById(R.id.lym_recycler_view_translate_lyric);
        layoutManager = new LinearLayoutManager(getContext());
        lyricRecyclerView.setLayoutManager(layoutManager);
        previewButton = (KGTransButton) view.findViewById(R.id.lym_button_preview_translate_lyric);
        // Preview starts disabled until refreshTranslateList finds at least one translated line.
        previewButton.setEnabled(false);
        previewButton.setDisableMode(true);

        editBgLayout = (RelativeLayout) view.findViewById(R.id.lym_relative_layout_edit_bg);
        lineCountView = (TextView) view.findViewById(R.id.lym_text_view_lyric_line_count);
        originalLyricView = (TextView) view.findViewById(R.id.lym_text_view_original_lyric);
        translateEditText = (EditText) view.findViewById(R.id.lym_edit_text_translate_content);
        preLineButton = (KGTransButton) view.findViewById(R.id.lym_button_translate_pre_line);
        nextLineButton = (KGTransButton) view.findViewById(R.id.lym_button_translate_next_line);
        editLineCountView = (TextView) view.findViewById(R.id.lym_text_view_edit_line_count);

        // Tapping the dimmed overlay background saves the current line, hides the keyboard and
        // closes the overlay.
        editBgLayout.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                saveCurrentTranslation();
                hideSoftInput();
                editBgLayout.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
        // The listener only logs, but setting it makes the bottom bar clickable, so taps on it are
        // handled by the bar rather than by views beneath it.
        view.findViewById(R.id.lym_linear_layout_bottom).setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                if (LogUtil.isDebug) {
                    LogUtil.debug("lyric translate", "consume click event");
                }
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
        // An action that arrives with an Enter key event is reported as handled; other editor
        // actions, including those with no key event, fall through.
        translateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        preLineButton.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                saveCurrentTranslation();
                currentLine--;
                refreshEditor();
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
        nextLineButton.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                saveCurrentTranslation();
                currentLine++;
                refreshEditor();
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            public void handleClick(View v) {
                // Preview receives the target name from KrcWriter.buildFileName, where saveTranslation
                // writes the lyric with its translations, and the translate flag. The mode is 2 when
                // every line is translated, otherwise 1.
                translateData.saveTranslation(path);
                Bundle bundle = new Bundle();
                bundle.putString("path", KrcWriter.buildFileName());
                bundle.putInt("mode", translateData.isFullyTranslated() ? 2 : 1);
                bundle.putBoolean("is_translate", true);
                LyricMakerNavigator.openLyricResult(TranslateLyricFragment.this, bundle);
            }

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                handleClick(v);
            }
        });
        // Resizes the edit overlay to the space above the keyboard, and treats a keyboard hide as
        // closing the editor.
        softInputHelper = new KeyboardHeightProvider(getActivity());
        softInputHelper.setKeyboardListener(new KeyboardHeightProvider.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                // With visibleHeight 1940 and an 800 px keyboard, the overlay becomes 1140 px
                // tall.
                editBgLayout.getLayoutParams().height = TranslateLyricFragment.this.visibleHeight - height;
                editBgLayout.requestLayout();
            }

            @Override
            public void onKeyboardHidden(int height) {
                // Acts only while the overlay is still showing, so a keyboard hide after the
                // overlay has been closed does not save the line again.
                if (visibleHeight > 0 && editBgLayout.getVisibility() != View.GONE) {
                    editBgLayout.getLayoutParams().height = visibleHeight;
                    editBgLayout.requestLayout();
                    editBgLayout.setVisibility(View.GONE);
                    saveCurrentTranslation();
                }
            }

            @Override
            public void onNavigationBarShown(int statusBarHeight) {
            }

            @Override
            public void onNavigationBarHidden(int statusBarHeight) {

            }
        });
    }

    private void saveCurrentTranslation() {
        // Stores the EditText text for currentLine, then refreshes the list and the preview button
        // state.
        translateData.setTranslateLine(currentLine, translateEditText.getText().toString());
        refreshTranslateList();
    }

    private void readArguments() {
        // getArguments is read without a null check, so the fragment must be created with an
        // arguments Bundle.
        isFromPlayer = getArguments().getBoolean("is_from_player", true);
        path = getArguments().getString("path", "");
        pagePath = getArguments().getString("page_path", "");
        originalLyricId = getArguments().getString("original_lyric_id", "");
        enterLyricMakePage = getArguments().getInt("enter_lyric_make_page", 0);
        // From the player, the draft lyric id comes from the database by the current song hash;
        // otherwise it comes from the original_lyric_id argument.
        if (isFromPlayer) {
            LyricDraft.getInstance().setLyricId(String.valueOf(SongDatabaseHelper.queryIdByHash(PlaybackServiceUtil.getCurrentHashValue())));
        } else {
            LyricDraft.getInstance().setLyricId(originalLyricId);
        }
        PendingAction.getInstance().setMode(enterLyricMakePage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        // The receiver registered here is unregistered in onDestroy.
        registerPlayStateReceiver();
    }

    private void registerPlayStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastHelper.registerReceiver(playStateReceiver, filter);
    }

    // keeps the play button of the song info view in sync with the player state
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status 2 while the player is playing calls resumePlayback, and status 1 while it is
            // not calls pausePlayback. Each call also issues play or pause to the controller
            // again, besides setting the view status.
            if ("com.zaltatro.android.music.playstatechanged".equals(intent.getAction())) {
                if (PlaybackController.getInstance().isPlaying()) {
                    if (songInfoView != null
                            && songInfoView.getCurrentStatus() == 2) {
                        resumePlayback();
                    }
                } else {
                    if (songInfoView != null
                            && songInfoView.getCurrentStatus() == 1) {
                        pausePlayback();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the draft that initMakerConfig and readArguments filled, and undoes the EventBus
        // and broadcast registrations.
        LyricDraft.getInstance().clear();
        EventBus.getDefault().unregister(this);
        BroadcastHelper.unregisterReceiver(playStateReceiver);
    }

    @Override
    public void onInitSoftInputMode() {
        // Resizes the window for the keyboard and starts with the keyboard hidden, which the
        // keyboard height listener relies on to size the overlay.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setTitle("翻译歌词");
        getTitleDelegate().setTitleBackground(com.zaltatro.common.R.drawable.skin_title);
        getTitleDelegate().setBackIcon(com.zaltatro.common.R.drawable.comm_titlebar_close_selector);
        getTitleDelegate().setOnBackClickListener(new TitleBarDelegate.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                // handleBackPressed returns true on every path, so leaving the page from the title
                // bar goes through its guide dismissal or confirmation dialog.
                if (handleBackPressed()) {
                    return;
                }
                exitPage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        // For the back key this always returns true. Back is first offered to super, and only if
        // super does not handle it does handleBackPressed dismiss a guide or ask for confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!super.onKeyDown(keyCode, event)) {
                if (!handleBackPressed()) {
                    exitPage();
                }
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * Handles back in priority order: an open guide is dismissed, then a visible slide guide, and
     * otherwise the exit confirmation dialog is shown. The page closes only from the dialog's
     * positive button, which calls exitPage.
     */
    private boolean handleBackPressed() {
        if (guideView != null && guideView.isShown()) {
            guideView.dismiss();
        } else if (slideGuideView != null && slideGuideView.getVisibility() == View.VISIBLE) {
            slideGuideView.dismiss();
        } else {
            PopDialog dialog = new ExitConfirmDialog(getActivity());
            dialog.setMessage("关闭页面将会丢失已翻译的内容，确定退出吗？");
            dialog.setOnDialogClickListener(new DialogButtonListener() {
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
        }
        return true;
    }

    private void exitPage() {
        // Runs the pending action whose mode readArguments set from enter_lyric_make_page, then
        // records the exit as not completed.
        PendingAction.getInstance().runAction(this, null);
        BackgroundServiceUtil.traceTask(
                new PageTraceTask(getContext(), EasyTraceEvent.TRANSLATE_LYRIC_EXIT)
                        .setPageName("翻译歌词")
                        .setCompleted(false));
    }

    /**
     * Called by EventBus on the main thread after a LyricRefreshEvent, and reloads the title and
     * artist from LyricDraft into the song info view.
     */
    public void onEventMainThread(LyricRefreshEvent event) {
        songInfoView.setSongInfo(LyricDraft.getInstance().getTitle(), LyricDraft.getInstance().getArtist());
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
        return false;
    }

    @Override
    public void onRightButtonClick() {
        // Chooses the action from the controller's actual state rather than from the view's
        // status.
        if (PlaybackController.getInstance().isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    private void resumePlayback() {
        songInfoView.setViewStatus(1);
        PlaybackController.getInstance().play();
    }

    private void pausePlayback() {
        songInfoView.setViewStatus(2);
        PlaybackController.getInstance().pause();
    }

    @Override
    public void onItemClick(int position, String originalLyric, String translatedLyric) {
        // Loads the tapped line into the editor before showing the overlay, so the overlay never
        // appears with another line's text.
        currentLine = position;
        refreshEditor();
        editBgLayout.setVisibility(View.VISIBLE);
        showSoftKeyboard();
    }

    /**
     * Fills the editor for currentLine and sets the navigation buttons. For example, with 10 lines
     * and currentLine 9, it shows "10", enables previous, disables next, and ends the counter with
     * "/10".
     */
    private void refreshEditor() {
        lineCountView.setText(String.valueOf(currentLine + 1));
        originalLyricView.setText(translateData.getLine(currentLine));
        translateEditText.setText(translateData.getTranslateLine(currentLine));
        // Puts the cursor after any existing translation; getTranslateLine is used for its length
        // here, so it must not return null.
        translateEditText.setSelection(translateData.getTranslateLine(currentLine).length());
        if (currentLine == 0) {
            preLineButton.setEnabled(false);
            preLineButton.setDisableMode(true);
        } else {
            preLineButton.setEnabled(true);
            preLineButton.setDisableMode(false);
        }
        // The last index comes from the adapter's count, which is the size of translateData's line
        // list.
        if (currentLine == translateAdapter.getItemCount() - 1) {
            nextLineButton.setEnabled(false);
            nextLineButton.setDisableMode(true);
        } else {
            nextLineButton.setEnabled(true);
            nextLineButton.setDisableMode(false);
        }
        editLineCountView.setText("已翻译:" + translateData.getTranslatedCount() + "/"
                + translateData.getLines().size());
    }

    /**
     * Focus is requested at once, and the keyboard request is posted on the EditText 500 ms later;
     * it is skipped if no InputMethodManager is available.
     */
    private void showSoftKeyboard() {
        translateEditText.requestFocus();
        translateEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getInputMethodManager() != null) {
                    getInputMethodManager().showSoftInput(translateEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 500);
    }

    /**
     * Looked up from the context on first use and cached in the field for later calls.
     */
    private InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }
}
