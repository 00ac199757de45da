/*
 * Drives a tap-along screen where the user taps a record view in time with the playing song, so
 * each tap reveals the next word and each release closes the current row of lyric timing. Lines
 * come from the LyricData2 singleton into a LyricMaker, which keeps the timing state, and a
 * LyricMakerView, which draws the rows. Playback is controlled through PlaybackController, and a
 * play-state broadcast keeps the record view and song info bar in step with it. Scrolling a row to
 * the center seeks playback to that row's start time. A LyricUpdateEvent rewinds playback to the
 * row's start, and the rewind is repeated on the next resume. Finishing the lyric, or pressing
 * preview, saves the lyric and opens the result page.
 */
package com.zaltatro.android.lyricmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.LyricNavigator;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.export.LyricMaker;
import com.zaltatro.android.lyricmaker.export.KrcWriter;
import com.zaltatro.android.lyricmaker.dialog.ExitDialog;
import com.zaltatro.android.lyricmaker.event.LyricUpdateEvent;
import com.zaltatro.android.lyricmaker.keyboard.KeyboardHeightProvider;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.android.lyricmaker.view.CustomSwitchButton;
import com.zaltatro.android.lyricmaker.view.LyricMakerView;
import com.zaltatro.android.lyricmaker.view.LyricRecordView;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.android.lyricmaker.view.guide.GuideItem;
import com.zaltatro.android.lyricmaker.view.guide.GuideView;
import com.zaltatro.android.lyricmaker.view.guide.SlideGuideView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.ExitTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LyricMakerFragment extends DelegateFragment {
    private LyricRecordView recordView;
    private SongInfoContentView songInfoView;
    private TextView backButton,previewButton;
    private LyricMakerView lyricView;
    /**
     * Owns the timing state: advance and pause on each tap, seekTo on row scroll, save before
     * preview. Its finish listener opens the finish dialog.
     */
    private LyricMaker lyricData;
    private Vibrator vibrator;
    private boolean vibrateOnTap;
    /**
     * Start time of the current row, used as the rewind point minus 500. It is refreshed by row
     * scrolling and by openPreview, so a later event or resume rewinds to the latest row.
     */
    private long startTime;
    /**
     * Mirrors whether the preview button is enabled, so onTouchUpRecord only calls
     * setNextEnabled(true) when it is still off.
     */
    private boolean nextEnabled = false;

    private GuideView guideView;
    private RelativeLayout rootLayout;

    private SlideGuideView slideGuideView;

    private ImageView indicatorView;
    /**
     * End time of the current row. When the song position reaches it, the blinking indicator is
     * hidden.
     */
    private long segmentEnd;

    private Animation indicatorAnimation;

    private LinearLayout vibrateSwitchLayout;
    private CustomSwitchButton vibrateSwitch;

    /**
     * Set by a LyricUpdateEvent and cleared on every resume, so the stop-and-rewind runs at most
     * once per event.
     */
    private boolean resumePending;

    /**
     * Created on first use and reused, so repeated finish callbacks show the same dialog instead
     * of stacking new ones.
     */
    private PopDialog finishDialog;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyric_maker_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before setupLyricData hands rows to lyricView. Playback is then reset
        // to position 0 before any recording starts.
        initViews(view);
        setupLyricData();
        seekToStart();
        // Unregistered in onDestroy rather than onDestroyView, so events can still arrive while
        // the view is being torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    private void showGuide() {
        // Builds the tap guide only when neither guide is already on screen, so repeated taps or
        // play broadcasts do not stack overlays.
        if ((guideView == null || !guideView.isShowing()) && (slideGuideView == null || !slideGuideView.isShowing())) {
            List<GuideItem> guideItems = new ArrayList<>();
            ImageView tipView = new ImageView(getContext());
            tipView.setImageResource(R.drawable.lyric_maker_guide_tap);
            GuideItem guideItem = new GuideItem();
            guideItem.setTargetView(recordView);
            guideItem.setTipView(tipView);

            // Values are given in dp and converted to pixels, so the highlight circle around
            // recordView keeps the same size on every screen density.
            guideItem.setRadius(DisplayUtil.dip2px(getContext(), 36.0F));
            guideItem.setOffsetY(DisplayUtil.dip2px(getContext(), 8.0F));
            guideItem.setOffsetX(DisplayUtil.dip2px(getContext(), 7.0F));
            guideItems.add(guideItem);
            GuideView.Builder.create(getContext());
            guideView = GuideView.Builder.setContainer(rootLayout)
                    .setBgColor(Color.parseColor("#99000000"))
                    .setGuideListener(new GuideView.OnGuideListener() {
                        @Override
                        public void onGuideClick() {

                        }

                        @Override
                        public void onGuideDismiss() {
                            // Chains the first-run guides: dismissing the tap guide shows the
                            // slide guide sized to the lyric list, and dismissing that one starts
                            // recording.
                            slideGuideView.showAt(lyricView.getHeight());
                        }
                    })
                    .build();
            guideView.setGuideItems(guideItems);
            guideView.show();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Repeats the stop and the rewind to 500 ms before startTime, because playback may have
        // moved while the fragment was not in front.
        if (resumePending) {
            stopRecording();
            PlaybackController.getInstance().seekTo((int) (startTime - 500));
        }
        resumePending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. It pauses, rewinds to 500 ms before the
     * row start (for example 12000 becomes 11500), shows the blinking indicator, and flags the
     * next resume to do the same.
     */
    public void onEventMainThread(LyricUpdateEvent event) {
        resumePending = true;
        stopRecording();
        PlaybackController.getInstance().seekTo((int) (startTime - 500));
        showIndicator();
    }

    /**
     * The indicator blinks until hideIndicator clears the animation, which happens on a tap or
     * when the song reaches segmentEnd.
     */
    private void showIndicator() {
        indicatorView.setVisibility(View.VISIBLE);
        indicatorView.startAnimation(getIndicatorAnimation());
    }

    /**
     * Loads the blink animation once and caches it for every later showIndicator call.
     */
    private Animation getIndicatorAnimation() {
        if (indicatorAnimation == null) {
            indicatorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lyric_maker_indicator_blink);
        }
        return indicatorAnimation;
    }

    /**
     * Stops the controller first, then seeks the service to 0, so the song starts from the
     * beginning only when the user chooses to start.
     */
    private void seekToStart() {
        PlaybackController.getInstance().stop();
        PlaybackServiceUtil.seek(0);
    }

    /**
     * Copies the lines out of the shared LyricData2 singleton. lyricView is given the lines held
     * by lyricData, so the list and the timing model start from the same rows.
     */
    private void setupLyricData() {
        lyricData = new LyricMaker();
        lyricData.setLines(LyricData2.getInstance().getLines());
        lyricData.setListener(new LyricMaker.OnFinishListener() {
            @Override
            public void onFinished() {
                showFinishDialog();
            }
        });
        lyricView.setRows(lyricData.getLines());
    }

    private void showFinishDialog() {
        // The click listener is attached only on first creation. Later calls reuse the dialog and
        // only show it again.
        if (finishDialog == null) {
            finishDialog = new ExitDialog(getActivity());
            finishDialog.setMessage("歌词已制作完成，是否去预览歌词？");
            finishDialog.setNegativeHint("还要调整");
            finishDialog.setPositiveHint("去预览");
            finishDialog
                    .setOnDialogClickListener(
                            new DialogClickListener() {
                                public void onPositiveClick() {
                                    finishDialog.dismiss();
                                    openPreview(false);
                                }

                                public void onOptionClick(DialogOption option) {

                                }

                                public void onNegativeClick() {
                                    finishDialog.dismiss();
                                }

                            }
                    );
        }
        // Guards against calling show on a dialog that is already visible when finish fires more
        // than once.
        if (!finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    private void initViews(View view) {
        // The watcher is released in onDestroyView. Its navigation bar callbacks shift the lyric
        // list's top padding.
        keyboardHeightWatcher = new KeyboardHeightProvider(getActivity());
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        rootLayout = (RelativeLayout) findViewById(R.id.lyric_maker_root);

        lyricView = (LyricMakerView) view.findViewById(R.id.lyric_maker_view);
        recordView = (LyricRecordView) view.findViewById(R.id.lyric_record_view);
        recordView.showStartState();
        songInfoView = (SongInfoContentView) view.findViewById(R.id.song_info_content_view);

        vibrateSwitchLayout = (LinearLayout) view.findViewById(R.id.vibrate_switch_layout);
        vibrateSwitch = (CustomSwitchButton) view.findViewById(R.id.vibrate_switch);

        backButton = (TextView) view.findViewById(R.id.back_to_edit_button);
        previewButton = (TextView) view.findViewById(R.id.preview_button);
        indicatorView = (ImageView) view.findViewById(R.id.indicator_view);

        slideGuideView = (SlideGuideView) view.findViewById(R.id.slide_guide_view);
        // Marking the guide as shown here means later starts from the right button, the continue
        // touch or a play broadcast go straight to startRecording.
        slideGuideView.setOnGuideDismissListener(new SlideGuideView.OnGuideDismissListener() {
            @Override
            public void onDismiss() {
                CommonSettings.getInstance().setLyricMakerGuideShown(true);
                startRecording();
            }
        });

        // Preview stays disabled until a row has been recorded or a row past the first is scrolled
        // to the center.
        setNextEnabled(false);

        // Hides the vibration toggle when there is no vibrator service or no hardware.
        // vibrateOnTap then keeps its default of false, so taps do not vibrate.
        if (vibrator == null || !vibrator.hasVibrator()) {
            vibrateSwitchLayout.setVisibility(View.GONE);
        } else {
            vibrateSwitchLayout.setVisibility(View.VISIBLE);

            vibrateOnTap = CommonSettings.getInstance().isLyricMakerVibrateEnabled();
            vibrateSwitch.setCheck(CommonSettings.getInstance().isLyricMakerVibrateEnabled());
        }

        // Each toggle updates both the cached flag used on every tap and the stored setting, and
        // turning it on gives a 100 ms test vibration.
        vibrateSwitch.setOnCheckChangedListener(new CustomSwitchButton.CheckChangedListener() {
            @Override
            public void onCheckChanged(boolean checked) {
                vibrateOnTap = checked;
                CommonSettings.getInstance().setLyricMakerVibrateEnabled(checked);
                if (checked) {
                    vibrator.vibrate(100);
                    ToastUtil.show(getContext(), "已开启点击震动");
                } else {
                    ToastUtil.show(getContext(), "已关闭点击震动");
                }
            }

            @Override
            public boolean canChange() {
                // Allows the change only when the ringer is in vibrate mode or the system
                // vibrate-when-ringing setting is 1. Otherwise the switch's rejection path shows a
                // toast.
                if (isVibrateSilenced()) {
                    return true;
                }
                return false;
            }

            @Override
            public void onRejected() {
                ToastUtil.show(getContext(), "打开振动失败，请打开手机振动功能");
            }
        });

        // Status 2 is the value stopRecording sets and 1 the value startRecording sets, so the bar
        // starts in the stopped look.
        songInfoView.setViewStatus(2);
        songInfoView.setSongInfo(LyricData2.getInstance().getSongTitle(), LyricData2.getInstance().getSinger());
        songInfoView.setOnRightButtonClickListener(new SongInfoContentView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // Acts as a play/pause toggle. Starting goes through the first-run guide until it
                // has been dismissed once.
                if (PlaybackController.getInstance().isPlaying()) {
                    stopRecording();
                } else {
                    if (!CommonSettings.getInstance().isLyricMakerGuideShown()) {
                        recordView.showRecordIcon();
                        showGuide();
                    } else {
                        startRecording();
                    }
                }
            }
        });
        songInfoView.setOnSongPositionChangedListener(new SongInfoContentView.OnSongPositionChangedListener() {
            @Override
            public void onPositionChanged(long position) {
                // Uses >= rather than equality, since position updates arrive at intervals and may
                // jump past the exact end time.
                if (position >= segmentEnd) {
                    hideIndicator();
                }
            }

            @Override
            public void onDragPosition(long position) {
            }
        });

        recordView.setOnTouchStatusChangedListener(new LyricRecordView.OnTouchStatusChangedListener() {
            @Override
            public void onTouchDown() {
                // Order per tap: optional 100 ms vibration, hide the indicator, then advance the
                // timing model and the view together so they stay on the same word.
                if (vibrateOnTap) {
                    vibrator.vibrate(100);
                }

                hideIndicator();

                lyricData.advance();
                lyricView.revealNextWord();
            }

            @Override
            public void onTouchUpRecord() {
                // The first recorded row enables preview. Later releases skip the call because
                // nextEnabled is already true.
                if (!nextEnabled) {
                    setNextEnabled(true);
                }
                // Pausing the model and advancing the view row happen on release, so a
                // press-release pair covers one row.
                lyricData.pause();
                lyricView.advanceRow();
            }

            @Override
            public void onTouchUpContinue() {
                // Resumes only when the record view is in state 3 or 2. In other states the
                // release does nothing here.
                if (recordView.getState() == 3 || recordView.getState() == 2) {
                    if (!CommonSettings.getInstance().isLyricMakerGuideShown()) {
                        recordView.showRecordIcon();
                        showGuide();
                    } else {
                        startRecording();
                    }
                }
            }
        });
        lyricView.setOnScrollToCenterListener(new LyricMakerView.OnScrollToCenterListener() {
            @Override
            public void onCenterScrolled(int rowIndex, int offset) {
                // Row 0 or below keeps preview disabled, so scrolling back to the top undoes the
                // enable set by earlier recording.
                if (rowIndex <= 0) {
                    setNextEnabled(false);
                } else {
                    setNextEnabled(true);
                }

                // seekTo reports whether the row has timing to play from. When it does not,
                // startTime and segmentEnd keep their old values and only the indicator is hidden.
                boolean canPlay = lyricData.seekTo(rowIndex);
                lyricView.setCurrentRow(rowIndex);

                if (canPlay) {
                    startTime = lyricData.getStartTime();
                    segmentEnd = lyricData.getEndTime();

                    // start playback half a second ahead of the row
                    PlaybackController.getInstance().seekTo((int) (startTime - 500));
                    // The indicator marks a rewound row to retap. For row 0 playback still seeks,
                    // but no indicator is shown.
                    if (rowIndex > 0) {
                        showIndicator();
                    } else {
                        hideIndicator();
                    }
                } else {
                    hideIndicator();
                }

                // Records the scroll together with the song details and the scroll offset reported
                // by the list.
                BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_MAKER_SCROLL_ROW)
                                                    .setSongName(PlaybackServiceUtil.getDisplayName())
                                                    .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                                                    .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                                    .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled())
                                                    .setSvar1(String.valueOf(offset)));
            }

            @Override
            public void onScrolling() {
                // Pressing is blocked while the list scrolls a row to the center. onScrollEnded
                // unblocks it.
                recordView.setCanPress(false);
            }

            @Override
            public void onScrollEnded() {
                recordView.setCanPress(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBackToEdit();
                BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_MAKER_BACK_TO_EDIT)
                                                    .setSongName(PlaybackServiceUtil.getDisplayName())
                                                    .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                                                    .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                                    .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled()));
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview(true);
            }
        });

        keyboardHeightWatcher.setKeyboardListener(new KeyboardHeightProvider.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden(int height) {

            }

            @Override
            public void onNavigationBarShown(int height) {
                // When the navigation bar appears, the top padding drops by half its height (a 96
                // px bar removes 48 px). onNavigationBarHidden adds the same half back.
                lyricView.setPadding(
                        lyricView.getPaddingLeft(),
                        lyricView.getPaddingTop() - height / 2,
                        lyricView.getPaddingRight(),
                        lyricView.getPaddingBottom()
                );
            }

            @Override
            public void onNavigationBarHidden(int height) {
                lyricView.setPadding(
                        lyricView.getPaddingLeft(),
                        lyricView.getPaddingTop() + height / 2,
                        lyricView.getPaddingRight(),
                        lyricView.getPaddingBottom()
                );
            }
        });
    }

    /**
     * Despite the name, this returns true when vibration is usable: either the ringer is in
     * vibrate mode or vibrate-when-ringing is on.
     */
    private boolean isVibrateSilenced() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // A null AudioManager does not fail here. The check falls through to the system setting.
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            return true;
        } else {
            // Reads the setting with a default of 0, so a device without this entry counts as not
            // vibrating.
            return Settings.System.getInt(getContext().getContentResolver(),
                                          Settings.System.VIBRATE_WHEN_RINGING,
                                          0) == 1;
        }
    }

    private void hideIndicator() {
        // Only touches the view when it is visible, so repeated position updates past segmentEnd
        // do not keep clearing the animation.
        if (indicatorView.getVisibility() == View.VISIBLE) {
            indicatorView.clearAnimation();
            indicatorView.setVisibility(View.GONE);
        }
    }

    private void openPreview(boolean isClick) {
        // Saves before reading times and building the bundle, so the result page and the later
        // rewind both see the saved state.
        lyricData.save();

        startTime = lyricData.getStartTime();
        segmentEnd = lyricData.getEndTime();

        Bundle bundle = new Bundle();
        // Passes the file path from KrcWriter and whether the model reports the lyric as finished,
        // so the result page can tell a partial lyric from a complete one.
        bundle.putString("path", KrcWriter.buildFilePath());
        bundle.putBoolean("complete", lyricData.isFinished());
        LyricNavigator.openLyricResult(this, bundle);

        // Only the button path is traced. The finish dialog passes false, and the trace includes
        // whether tap vibration was on.
        if(isClick) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_MAKER_PREVIEW)
                                                .setSongName(PlaybackServiceUtil.getDisplayName())
                                                .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                                                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                                .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled())
                                                .setFs(vibrateOnTap ? "1" : "0"));
        }
    }

    /**
     * Dims the preview button to 30 percent when disabled, so it reads as unavailable as well as
     * ignoring clicks.
     */
    private void setNextEnabled(boolean enabled) {
        nextEnabled = enabled;
        if (enabled) {
            previewButton.setAlpha(1f);
            previewButton.setEnabled(true);
        } else {
            previewButton.setAlpha(0.3f);
            previewButton.setEnabled(false);
        }
    }

    private void confirmBackToEdit() {
        // A new dialog is built on each back-to-edit click. Confirming stops playback and finishes
        // this page, dropping the tapped rhythm.
        final PopDialog dialog = new ExitDialog(getActivity());
        dialog.setMessage("返回歌词文本编辑，将丢弃已敲打的节奏，确定吗？");
        dialog.setPositiveHint("确定");
        dialog.setNegativeHint("取消");
        dialog
                .setOnDialogClickListener(
                        new DialogClickListener() {
                            public void onPositiveClick() {
                                dialog.dismiss();
                                // Stops the service before finishing, so the song does not keep
                                // playing on the edit page.
                                PlaybackServiceUtil.stop();
                                finish();
                            }

                            public void onOptionClick(DialogOption option) {

                            }

                            public void onNegativeClick() {
                                dialog.dismiss();
                            }

                        }
                );

        dialog.show();
    }

    /**
     * Sets the song bar to status 1, the value the play-state receiver checks to avoid starting
     * twice, then plays and enables touch on the lyric list.
     */
    private void startRecording() {
        songInfoView.setViewStatus(1);
        PlaybackController.getInstance().play();
        recordView.showRecordIcon();
        lyricView.setCanTouch(true);
    }

    private void stopRecording() {
        songInfoView.setViewStatus(2);
        PlaybackController.getInstance().pause();
        // State 3 is left as it is, so a stop does not replace it with the continue state. The
        // lyric list is locked until recording resumes.
        if (recordView.getState() != 3) {
            recordView.showContinueState();
        }
        lyricView.setCanTouch(false);
    }

    /**
     * Keeps the UI in step with play-state changes made outside this screen. Status 2 and playing
     * starts recording (through the guide on first run), and status 1 and not playing stops it.
     * The status checks stop it from re-running what the screen already did.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.music.playstatechanged".equals(intent.getAction())) {
                if (PlaybackController.getInstance().isPlaying()) {
                    // The null check covers broadcasts that arrive before initViews has assigned
                    // the song bar.
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 2) {
                        if (!CommonSettings.getInstance().isLyricMakerGuideShown()) {
                            recordView.showRecordIcon();
                            showGuide();
                        } else {
                            startRecording();
                        }
                    }
                } else {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 1) {
                        stopRecording();
                    }
                }
            }
        }
    };
    /**
     * Created in initViews, released in onDestroyView, and null-checked there for the case where
     * the view was never built.
     */
    private KeyboardHeightProvider keyboardHeightWatcher;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitle();
        // Registered here and unregistered in onDestroyView, so the receiver only runs while the
        // view exists.
        registerPlayStateReceiver();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches registration in onActivityCreated. Releasing the watcher
        // stops its navigation bar callbacks from touching lyricView.
        BroadcastUtil.unregisterReceiver(playStateReceiver);
        if (keyboardHeightWatcher != null) {
            keyboardHeightWatcher.release();
        }
    }

    private void registerPlayStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastUtil.registerReceiver(playStateReceiver, filter);
    }


    /**
     * Sets up the title bar with no menu or search, a close-style back icon, and a back action
     * that goes through handleBack like the hardware key.
     */
    private void setupTitle() {//设置头上的东西
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setTitle("敲打节奏");
        getTitleDelegate().setTitleBackground(com.zaltatro.common.R.drawable.skin_title);
        getTitleDelegate().setBackIcon(com.zaltatro.common.R.drawable.comm_titlebar_close_selector);
        getTitleDelegate().setOnBackListener(new TitleDelegate.TitleBackListener() {
            @Override
            public void onBackClick(View view) {
                handleBack();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Gives the superclass the first chance to handle back. Otherwise handleBack runs, and
            // since it always returns true, back never falls through from here.
            return super.onKeyDown(keyCode, event) || handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }
    /***
     * 模拟手机上面退出键被点击的时候的操作
     */
    private boolean handleBack() {
        // Back closes an open guide first: the tap guide, then the slide guide. Only when neither
        // is showing does it ask to exit.
        if (guideView != null && guideView.isShown()) {
            guideView.dismiss();
        } else if (slideGuideView != null && slideGuideView.getVisibility() == View.VISIBLE) {
            slideGuideView.dismiss();
        } else {
            // Confirming exit traces the exit as unsuccessful, with the lyric status and ids, then
            // opens the player. Cancelling only closes the dialog.
            final PopDialog dialog = new ExitDialog(getActivity());
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
            dialog.setOnDialogClickListener(
                    new DialogClickListener() {
                        public void onPositiveClick() {
                            dialog.dismiss();
                            BackgroundServiceUtil.trace(new ExitTraceTask(getContext(), TraceEvents.LYRIC_MAKER_EXIT)
                                                                .setPageName("敲打节奏")
                                                                .setSuccess(false)
                                                                .setSongName(PlaybackServiceUtil.getDisplayName())
                                                                .setHashValue(PlaybackServiceUtil.getPlayingHashvalue())
                                                                .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                                                                .setStatus(LyricData2.getInstance().getStatus())
                                                                .setKrcId(LyricData2.getInstance().getKrcId())
                                                                .setLyricId(LyricData2.getInstance().getKrcIdIfEnabled())
                                                                );
                            LyricNavigator.openPlayerFromLyric(null);
                        }

                        public void onOptionClick(DialogOption option) {

                        }

                        public void onNegativeClick() {
                            dialog.dismiss();
                        }

                    }
            );
            dialog.show();

        }
        // Always reports the key as handled, even when only a guide was dismissed or the dialog
        // was shown.
        return true;
    }
}
