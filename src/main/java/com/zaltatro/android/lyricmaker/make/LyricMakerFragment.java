/*
 * Runs the rhythm-tapping screen: the user plays the song and presses a record view to time each
 * word of the lyric lines that SongInfoHolder supplies to a LyricEditor, while a LyricMakerView
 * shows the rows. Play and pause come from the song-info right button, the record view and a
 * play-state broadcast, and all of them go through resumeRecord and pauseRecord. Scrolling a line
 * to the centre, editing it or deleting it seeks the editor and the player to 500 before that
 * line's start. The fragment keeps that line's bounds in startTime and endTime. pendingResume is
 * set by LyricUpdateEvent or the tutorial button and is cleared on the next resume. Registration
 * comes in pairs: EventBus in onViewCreated and onDestroy, and the play-state receiver in
 * onActivityCreated and onDestroyView.
 */
package com.zaltatro.android.lyricmaker.make;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.LyricMakerNavigator;
import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.utils.MenuUtils;
import com.zaltatro.android.lyricmaker.R;
import com.zaltatro.android.lyricmaker.dialog.ConfirmDialog;
import com.zaltatro.android.lyricmaker.dialog.InputDialog;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.editor.LyricEditor;
import com.zaltatro.android.lyricmaker.event.LyricRefreshEvent;
import com.zaltatro.android.lyricmaker.event.LyricUpdateEvent;
import com.zaltatro.android.lyricmaker.keyboard.KeyboardHeightProvider;
import com.zaltatro.android.lyricmaker.model.SongInfoHolder;
import com.zaltatro.android.lyricmaker.navigation.FragmentNavigator;
import com.zaltatro.android.lyricmaker.view.CustomSwitchButton;
import com.zaltatro.android.lyricmaker.view.LyricMakerView;
import com.zaltatro.android.lyricmaker.view.LyricRecordView;
import com.zaltatro.android.lyricmaker.view.SongInfoContentView;
import com.zaltatro.android.lyricmaker.view.guide.GuideView;
import com.zaltatro.android.lyricmaker.view.guide.GuideItem;
import com.zaltatro.android.lyricmaker.view.guide.SlideGuideView;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.ListMoreDialog;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.trace.task.ClickTraceTask;
import com.zaltatro.common.utils.AppUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.launcher.FragmentLauncher;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.LyricExitTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.LyricMakerTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.SimpleTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageInfo(id = 155436147)
public class LyricMakerFragment extends DelegateFragment {

    private RelativeLayout rootLayout;
    private LyricMakerView lyricView;
    private SongInfoContentView songInfoView;
    private LyricRecordView recordView;
    private LinearLayout vibrateSwitchLayout;
    private CustomSwitchButton vibrateSwitch;
    private TextView backView;
    private TextView previewButton;
    private ImageView playIcon;
    private ImageView moreButton;
    private SlideGuideView slideGuideView;
    /**
     * Owns the line list and the current line and character. It is created in setupLyricList,
     * which runs right after initViews, so the listeners wired in initViews depend on that order.
     */
    private LyricEditor lyricController;
    /**
     * Loaded on first use by getPlayAnimation and reused afterwards.
     */
    private Animation playAnimation;
    /**
     * Built by showGuide. It stays null until the first guide is shown, which is why the guards
     * check it for null.
     */
    private GuideView guideView;

    private Vibrator vibrator;
    /**
     * Start of the current line, copied from the editor after every seek, edit, delete, preview or
     * tutorial jump. Seeks land 500 before this value.
     */
    private long startTime;
    /**
     * End of the current line. Once the reported song position reaches it, the play icon is
     * hidden.
     */
    private long endTime;
    /**
     * Set by LyricUpdateEvent and by the tutorial button. onFragmentResume consumes it once and
     * then clears it.
     */
    private boolean pendingResume;
    /**
     * Only its navigation-bar callbacks do any work. It is released in onDestroyView.
     */
    private KeyboardHeightProvider keyboardWatcher;
    /**
     * Shared with moreDialog. showMoreMenu puts a freshly built menu into it before each show.
     */
    private ListMoreDialog.Params moreMenuParams;
    private ListMoreDialog moreDialog;
    /**
     * The finish dialog. It is created on first use and reused after that.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Mirrors the last setPreviewEnabled call, so onTouchUpRecord enables the button only on the
     * first release.
     */
    private boolean buttonEnabled = false; //控制preview button 的可用性
    /**
     * Stays false unless the device reports a vibrator and the stored setting is on, or the switch
     * changes it.
     */
    private boolean vibrateEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.p, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: setupLyricList hands rows to lyricView, which initViews looks
        // up.
        initViews(view);
        setupLyricList();
        // Pauses the player and rewinds it to 0, so tapping starts from the top of the song.
        resetPlayback();
        // Delivers the LyricUpdateEvent and LyricRefreshEvent handlers on the main thread until
        // onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    /**
     * Shows one guide item that circles the record view. When it is dismissed, the slide guide
     * opens. When the slide guide is dismissed, the listener in initViews stores the guide as seen
     * and resumes recording, so recording starts only after both guides.
     */
    private void showGuide() {
        // Does nothing while either guide is on screen, so repeated taps never stack guides.
        if ((guideView == null || !guideView.isShowing()) && (slideGuideView == null || !slideGuideView.isShowing())) {
            List<GuideItem> guideItems = new ArrayList<>();
            // 1 -- 显示点打节奏引导
            ImageView guideImageView = new ImageView(getContext());
            guideImageView.setImageResource(R.drawable.ar);
            GuideItem guideItem = new GuideItem();
            guideItem.setTargetView(recordView);
            guideItem.setTipView(guideImageView);
            // Radius and offsets are given in dp and converted to pixels, so the highlight fits
            // the record view on any density.
            guideItem.setRadius(AppUtils.dipToPx(getContext(), 36.0f));
            guideItem.setOffsetY(AppUtils.dipToPx(getContext(), 8.0f));
            guideItem.setOffsetX(AppUtils.dipToPx(getContext(), 7.0f));
            guideItems.add(guideItem);

            GuideView.Builder.create(getContext());
            // The backdrop is black with alpha 0x99 (about 60% opaque), so the highlighted view
            // shows through a dimmed screen.
            guideView = GuideView.Builder.setContainer(rootLayout).setBgColor(Color.parseColor("#99000000")).setGuideListener(new GuideView.OnGuideListener() {
                @Override
                public void onGuideClick() {

                }

                @Override
                public void onGuideDismiss() {
                    // Places the slide guide at the lyric list's height, which is known by now
                    // because the views are laid out.
                    slideGuideView.showAt(lyricView.getHeight());
                }
            }).build();
            guideView.setGuideItems(guideItems);
            guideView.show();
        }
    }

    /**
     * After returning from a lyric update or the tutorial, recording is paused and the player sits
     * just before the saved line. For example, a startTime of 12000 seeks to 11500, and the play
     * icon invites a replay.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (pendingResume) {
            pauseRecord();
            PlaybackController.getInstance().seekTo((int) (startTime - 500));
            showPlayIcon();
        }
        // Cleared on every resume, so a later resume without a new trigger leaves playback alone.
        pendingResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only records the update. The pause and seek wait for onFragmentResume.
     */
    public void onEventMainThread(LyricUpdateEvent event) {
        pendingResume = true;
    }

    /**
     * Re-reads the name and singer from the holder so the header follows changes made elsewhere.
     */
    public void onEventMainThread(LyricRefreshEvent event) {
        songInfoView.setSongInfo(SongInfoHolder.getInstance().getSongName(), SongInfoHolder.getInstance().getSingerName());
    }

    /**
     * Restarts the animation on every call, even when the icon is already visible.
     */
    private void showPlayIcon() {
        playIcon.setVisibility(View.VISIBLE);
        playIcon.startAnimation(getPlayAnimation ());
    }

    private Animation getPlayAnimation () {

        if(playAnimation == null)
            playAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.d);
        return playAnimation;
    }

    /**
     * Pausing comes first, so the rewind to 0 does not leave the song playing from the start.
     */
    private void resetPlayback() {
        PlaybackController.getInstance().pause();
        PlaybackServiceUtil.seek(0);
    }

    /**
     * Loads the holder's lines into the editor and gives the view the editor's lines. onFinished
     * opens the finish dialog once every line is timed.
     */
    private void setupLyricList() {
        lyricController = new LyricEditor();
        lyricController.loadLines(SongInfoHolder.getInstance().getLyricLines());
        lyricController.setListener(new LyricEditor.Callback() {
            @Override
            public void onFinished() {
                showFinishDialog();
            }
        });
        lyricView.setRows(lyricController.getLines());
    }

    /**
     * The dialog is built once. The isShowing check stops a second onFinished from opening it
     * twice. Its positive button calls startPreview(false), so this path sends no preview trace.
     */
    private void showFinishDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setMessage("歌词已制作完成，是否去预览歌词？");
            confirmDialog.setNegativeHint("还要调整");
            confirmDialog.setPositiveHint("去预览");
            confirmDialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    confirmDialog.dismiss();
                    startPreview(false);
                }

                @Override
                public void onOptionClick(DialogOption dialogItem) {

                }

                @Override
                public void onNegativeClick() {
                    confirmDialog.dismiss();
                }
            });
        }
        if (!confirmDialog.isShowing())
            confirmDialog.show();
    }

    /**
     * Looks up every view and wires all listeners. Most handlers only work together with the
     * editor that setupLyricList creates next.
     */
    private void initViews(View root) {
        keyboardWatcher = new KeyboardHeightProvider(getActivity());
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        rootLayout = (RelativeLayout) findViewById(R.id.as);
        lyricView = (LyricMakerView) root.findViewById(R.id.av);
        recordView = (LyricRecordView) root.findViewById(R.id.b0);
        // The record view starts in its start state until playback or the guide changes it.
        recordView.showStartState();
        songInfoView = (SongInfoContentView) root.findViewById(R.id.a6);
        vibrateSwitchLayout = (LinearLayout) root.findViewById(R.id.b2);
        vibrateSwitch = (CustomSwitchButton) root.findViewById(R.id.b3);
        backView = (TextView) root.findViewById(R.id.az);
        previewButton = (TextView) root.findViewById(R.id.b1);
        playIcon = (ImageView) root.findViewById(R.id.aw);
        moreButton = (ImageView) root.findViewById(R.id.ay);
        slideGuideView = (SlideGuideView) root.findViewById(R.id.b4);
        slideGuideView.setOnGuideDismissListener(new SlideGuideView.OnGuideDismissListener() {
            @Override
            public void onDismiss() {
                CommonSettings.getInstance().setLyricMakerGuideShown(true);
                resumeRecord();
            }
        });
        // Preview stays disabled until a line has been recorded or the list is scrolled past the
        // first row.
        setPreviewEnabled(false);

        // The switch is offered only on devices that report a vibrator. Elsewhere vibrateEnabled
        // keeps its false default.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrateSwitchLayout.setVisibility(View.VISIBLE);
            vibrateEnabled = CommonSettings.getInstance().isLyricMakerVibrateOn();
            vibrateSwitch.setCheck(CommonSettings.getInstance().isLyricMakerVibrateOn());
        } else {
            vibrateSwitchLayout.setVisibility(View.GONE);
        }
        vibrateSwitch.setOnCheckChangedListener(new CustomSwitchButton.CheckChangedListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                vibrateEnabled = isChecked;
                CommonSettings.getInstance().setLyricMakerVibrateOn(isChecked);
                if (isChecked) {
                    // A 100 ms pulse confirms the switch is on. Touch-downs use the same length.
                    vibrator.vibrate(100);
                    ToastUtils.show(getContext(), "已开启点击震动");
                } else {
                    ToastUtils.show(getContext(), "已关闭点击震动");
                }
            }

            @Override
            public boolean canChange() {
                // The switch consults this before it changes. When the phone is neither in vibrate
                // mode nor set to vibrate on ringing, onRejected is reported instead.
                return isSilentMode();
            }

            @Override
            public void onRejected() {
                ToastUtils.show(getContext(), "打开振动失败，请打开手机振动功能");
            }
        });
        songInfoView.setViewStatus(2);
        // The header allows seeking and shows the speed control. A drag reaches onDragPosition
        // below.
        songInfoView.setCanSeek(true);
        songInfoView.setShowSpeed(true);
        songInfoView.setSongInfo(SongInfoHolder.getInstance().getSongName(), SongInfoHolder.getInstance().getSingerName());

        songInfoView.setOnRightButtonClickListener(new SongInfoContentView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // While playing, a tap pauses. Otherwise a user who has not seen the guide gets
                // the guide instead of playback, and playback resumes only when the slide guide is
                // dismissed.
                if (PlaybackController.getInstance().isPlaying()) {
                    pauseRecord();
                } else {
                    if (!CommonSettings.getInstance().isLyricMakerGuideShown()) {
                        recordView.showRecordIcon();
                        showGuide();
                    } else {
                        resumeRecord();
                    }
                }
            }
        });

        songInfoView.setOnPlaySpeedChangedListener(new SongInfoContentView.OnPlaySpeedChangedListener() {
            @Override
            public void onPlaySpeedChanged(String speed) {
                // Speed changes are only traced. Playback speed itself is handled inside the
                // header view.
                BackgroundServiceUtil.trace(new SimpleTraceTask(TraceEvents.LYRIC_MAKER_PLAY_SPEED_CHANGED).setSvar1("敲打节奏页").setIvar1(speed));
            }
        });

        songInfoView.setOnSongPositionChangedListener(new SongInfoContentView.OnSongPositionChangedListener() {
            @Override
            public void onPositionChanged(long position) {
                // Hides the replay icon once playback passes the end of the line it was shown for.
                if (position >= endTime) {
                    hidePlayIcon();
                }
            }

            @Override
            public void onDragPosition(long position) {
                // Maps a dragged song position to a line and only scrolls the list to it. The
                // editor's current line is not changed here.
                int line = lyricController.getLineByPosition(position);
                if (Logger.DEBUG)
                    Logger.debug("test", "drag position " + position + " line " + line);
                lyricView.scrollToLine(line);
            }
        });

        recordView.setOnTouchStatusChangedListener(new LyricRecordView.OnTouchStatusChangedListener() {
            @Override
            public void onTouchDown() {
                // Each press may vibrate, then moves the editor to the next character and reveals
                // the next word, keeping editor and view in step.
                if (vibrateEnabled)
                    vibrator.vibrate(100);
                hidePlayIcon();
                lyricController.advanceChar();
                lyricView.revealNextWord();
            }

            @Override
            public void onTouchUpRecord() {
                if (!buttonEnabled) {
                    // The first completed press makes preview available.
                    setPreviewEnabled(true);
                }
                // Closes the timing of the current line in the editor, and the view moves on by
                // one row to match.
                lyricController.stopCurrent();
                lyricView.advanceRow();
            }

            @Override
            public void onTouchUpContinue() {
                // Acts only when the record view reports state 2 or 3. Like the right button, it
                // shows the guide first for a user who has not seen it.
                if (recordView.getState() == 3 || recordView.getState() == 2) {
                    if (!CommonSettings.getInstance().isLyricMakerGuideShown()) {
                        recordView.showRecordIcon();
                        showGuide();
                    } else
                        resumeRecord();
                }
            }

        });
        lyricView.setOnScrollToCenterListener(new LyricMakerView.OnScrollToCenterListener() {
            @Override
            public void onCenterScrolled(int position, int clickItem) {
                if (Logger.DEBUG)
                    Logger.debug("test", "drag position scroll to center " + position + " " + "scrolledItem " + clickItem);
                // Row 0 keeps preview disabled, and any later row enables it. For example,
                // scrolling back to the top disables preview again.
                if (position <= 0) {
                    setPreviewEnabled(false);
                } else {
                    setPreviewEnabled(true);
                }

                // The editor's seekTo reports whether the centred row has lyrics. Only then are
                // the line bounds copied and the player moved to 500 before the start. For
                // example, a row starting at 30000 seeks to 29500.
                boolean hasLyric = lyricController.seekTo(position);
                lyricView.setCurrentRow(position);
                if (hasLyric) {
                    startTime = lyricController.getStartTime();
                    endTime = lyricController.getEndTime();
                    PlaybackController.getInstance().seekTo((int) (startTime - 500));
                    if (position > 0) {
                        showPlayIcon();
                    } else {
                        hidePlayIcon();
                    }
                } else {
                    hidePlayIcon();
                }

                // Traces the scroll together with the song's name, hash, duration and entrance,
                // and with which item was clicked.
                BackgroundServiceUtil.trace(new LyricMakerTraceTask(getContext(), TraceEvents.LYRIC_MAKER_LINE_SCROLLED)
                        .setSongName(PlaybackServiceUtil.getDisplayName())
                        .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                        .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setEntrance(SongInfoHolder.getInstance().getRemark())
                        .setSvar1("" + clickItem));
            }

            @Override
            public void onScrolling() {
                // The record view is locked while the list scrolls, so a tap cannot time a word
                // while the current line is changing. onScrollEnded unlocks it.
                recordView.setCanPress(false);
            }

            @Override
            public void onScrollEnded() {
                recordView.setCanPress(true);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click collection is wrapped in a catch of any Throwable, so an analytics failure
                // never blocks the exit dialog.
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable ignored) {

                }
                showExitDialog();
                BackgroundServiceUtil.trace(new LyricMakerTraceTask(getContext(), TraceEvents.LYRIC_MAKER_BACK_TO_EDIT)
                        .setSongName(PlaybackServiceUtil.getDisplayName())
                        .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                        .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                        .setEntrance(SongInfoHolder.getInstance().getRemark()));
            }
        });

        // A manual preview passes true, so the preview trace is sent. The finish dialog passes
        // false.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCollector.getInstance().collectClick(view);
                } catch (Throwable ignored) {

                }
                startPreview(true);
            }
        });

        // The keyboard callbacks are left empty. Only the navigation bar changes the list's top
        // padding.
        keyboardWatcher.setKeyboardListener(new KeyboardHeightProvider.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden(int height) {

            }

            @Override
            public void onNavigationBarShown(int height) {
                // The top padding shrinks by half the bar height, e.g. height 20 lifts the list
                // by 10 px. Nothing limits the total offset.
                lyricView.setPadding(lyricView.getPaddingLeft(), lyricView.getPaddingTop() - height/2, lyricView.getPaddingRight(), lyricView.getPaddingBottom());
            }

            @Override
            public void onNavigationBarHidden(int height) {
                // Mirrors onNavigationBarShown: the top padding grows by half the height.
                lyricView.setPadding(lyricView.getPaddingLeft(), lyricView.getPaddingTop() + height/2, lyricView.getPaddingRight(), lyricView.getPaddingBottom());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable ignored) {

                }

                pauseRecord();
                showMoreMenu();
            }
        });

        // Posted so it runs after layout, when the icon's height is known. Bottom padding is dimen
        // b plus twice dimen c, minus half the icon height. For example, 40 + 2·10 − 24/2 = 48.
        playIcon.post(new Runnable() {
            @Override
            public void run() {
                int dimenForIndicator = getResources().getDimensionPixelSize(R.dimen.b) +  getResources().getDimensionPixelSize(R.dimen.c) * 2;
                int dimen = dimenForIndicator - playIcon.getHeight() / 2;
                playIcon.setPadding(0, 0, 0, dimen);
            }
        });

        // Clicks on the more menu are routed to onMoreItemClick.
        moreMenuParams = new ListMoreDialog.Params(new ListMoreDialog.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem menuItem, View view) {
                onMoreItemClick(menuItem, view);
            }
        });
        moreDialog = new ListMoreDialog(getContext(), moreMenuParams);
        moreDialog.setTitleIcon(false, 2130841981);
    }

    /**
     * Builds a fresh Edit/Delete menu for the current line each time and shows the line's text as
     * the subtitle. Without a current line it returns before showing anything.
     */
    private void showMoreMenu() {
        String lineText = lyricController.getCurrentText();
        if (lineText == null)
            return;

        int count = lyricController.getLines().size();
        Menu menu = MenuUtils.createMenu(getContext());
        menu.add(0, R.id.c, 0, R.string.c).setIcon(R.drawable.b0); //编辑
        // Delete is disabled when only one line is left. For example, with a count of 1 this menu
        // cannot empty the editor.
        menu.add(0, R.id.b, 1, R.string.b).setIcon(R.drawable.az).setEnabled(count > 1);  //删除
        moreMenuParams.setMenu(menu);
        moreDialog.setTitle("修改本行歌词");
        moreDialog.setSubtitle(lineText);
        moreDialog.show();
    }

    /**
     * The menu is closed before the chosen dialog opens, so the two are never on screen together.
     */
    private void onMoreItemClick(MenuItem item, View anchor) {
        moreDialog.dismiss();
        if (item.getItemId() == R.id.c) {
            showEditDialog();
            BackgroundServiceUtil.trace(new SimpleTraceTask(TraceEvents.LYRIC_MAKER_MORE_MENU_CLICK).setSvar1("编辑歌词"));
        } else if (item.getItemId() == R.id.b) {
            showDeleteDialog();
            BackgroundServiceUtil.trace(new SimpleTraceTask(TraceEvents.LYRIC_MAKER_MORE_MENU_CLICK).setSvar1("删除歌词"));
        }
    }

    /**
     * A new dialog is built for each request. Both buttons are traced with the choice, and only
     * the positive one calls deleteLine.
     */
    private void showDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("删除本行歌词后将无法恢复，确定删除吗？");
        dialog.setNegativeHint("取消");
        dialog.setPositiveHint("确定");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                deleteLine();
                BackgroundServiceUtil.trace(new SimpleTraceTask(TraceEvents.LYRIC_MAKER_DELETE_LINE).setSvar1("确定"));
            }

            @Override
            public void onOptionClick(DialogOption dialogItem) {

            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                BackgroundServiceUtil.trace(new SimpleTraceTask(TraceEvents.LYRIC_MAKER_DELETE_LINE).setSvar1("取消"));
            }
        });
        dialog.show();
    }

    /**
     * Prefills the current line for editing and returns at once when there is none. The dialog
     * stays open on button clicks and outside touches, so rejected input leaves it on screen with
     * a toast.
     */
    private void showEditDialog() {
        final String originalText = lyricController.getCurrentText();
        if (originalText == null)
            return;
        final InputDialog editDialog = new InputDialog(getActivity());
        editDialog.setPositiveHint("确定");
        editDialog.setNegativeHint("取消");
        editDialog.setTitle("修改本句歌词");
        editDialog.setContent(originalText, "");
        editDialog.setDismissOnClickView(false);
        editDialog.setCanceledOnTouchOutside(false);
        final EditText et = editDialog.getEditText();
        // Puts the cursor after the prefilled text.
        et.setSelection(et.getText().length());
        editDialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                // The input is trimmed, but originalText is not. An original " abc " re-entered as
                // "abc" therefore counts as a change, while blank input is always rejected.
                String newText = editDialog.getInputTexts()[0].trim();
                if (TextUtils.isEmpty(newText)) {
                    ToastUtils.show(getContext(), "输入内容不能为空");
                } else if (newText.trim().equals(originalText)) {
                    ToastUtils.show(getContext(), "请输入新内容");
                } else {
                    editDialog.dismiss();
                    updateLyricText(newText);
                }
            }

            @Override
            public void onOptionClick(DialogOption dialogItem) {

            }

            @Override
            public void onNegativeClick() {
                editDialog.dismiss();
            }
        });
        editDialog.show();
        // The keyboard is requested 100 ms later, once the dialog window is showing and the field
        // can take input.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        }, 100);
    }

    /**
     * The index is read before the replacement because it decides the play icon. Afterwards the
     * view gets the new lines, the bounds are re-read and the player seeks to 500 before the
     * line's start. Editing the first line (index 0) hides the icon.
     */
    private void updateLyricText(String newText) {
        int lineIndexBeforeEdit = lyricController.getCurrentLineIndex();
        lyricController.replaceCurrentLine(newText);
        lyricView.onLineEdited(lyricController.getLines());
        startTime = lyricController.getStartTime();
        endTime = lyricController.getEndTime();
        PlaybackController.getInstance().seekTo((int) (startTime - 500));
        if (lineIndexBeforeEdit > 0) {
            showPlayIcon();
        } else {
            hidePlayIcon();
        }
    }

    /**
     * Follows the same steps as updateLyricText, with the index read before the delete. The bounds
     * come from whichever line the editor treats as current afterwards.
     */
    private void deleteLine() {
        int lineIndexBeforeDelete = lyricController.getCurrentLineIndex();
        lyricController.deleteCurrentLine();
        lyricView.onLineDeleted(lyricController.getLines());
        startTime = lyricController.getStartTime();
        endTime = lyricController.getEndTime();
        PlaybackController.getInstance().seekTo((int) (startTime - 500));
        if (lineIndexBeforeDelete > 0) {
            showPlayIcon();
        } else {
            hidePlayIcon();
        }
    }

    /**
     * && binds tighter than ||, so a missing AudioManager skips only the ringer test. The setting
     * still counts, and it reads 0 when it is absent.
     */
    private boolean isSilentMode() {
        AudioManager am = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
        return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || 1 == Settings.System.getInt(getContext().getContentResolver(), "vibrate_when_ringing", 0);
    }

    /**
     * Clears the animation as well, so it does not keep running on an invisible view. It does
     * nothing when the icon is already hidden.
     */
    private void hidePlayIcon() {
        if (playIcon.getVisibility() == View.VISIBLE) {
            playIcon.clearAnimation();
            playIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the editor first, so the file named by KrcWriter holds the current timings before the
     * result page opens. mode is 2 when every line is timed and 1 otherwise.
     */
    private void startPreview(boolean needReport) {
        lyricController.save();
        startTime = lyricController.getStartTime();
        endTime = lyricController.getEndTime();
        Bundle bundle = new Bundle();
        bundle.putString("path", KrcWriter.buildFileName());
        bundle.putInt("mode", lyricController.isFinished() ? 2 : 1);
        LyricMakerNavigator.openLyricResult(this, bundle);

        if (needReport) {
            BackgroundServiceUtil.trace(new LyricMakerTraceTask(getContext(), TraceEvents.LYRIC_MAKER_PREVIEW)
                    .setSongName(PlaybackServiceUtil.getDisplayName())
                    .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                    .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                    .setEntrance(SongInfoHolder.getInstance().getRemark())
                    .setFs(vibrateEnabled ? "1" : "0")
            );
        }
    }

    /**
     * A disabled button is also dimmed to 30% opacity. buttonEnabled mirrors the state.
     */
    private void setPreviewEnabled(boolean enable) {
        buttonEnabled = enable;
        if (enable) {
            previewButton.setAlpha(1.0f);
            previewButton.setEnabled(true);
        } else {
            previewButton.setAlpha(0.3f);
            previewButton.setEnabled(false);
        }
    }

    /**
     * Confirms going back to text editing and discarding the taps. On confirm it sets player scene
     * 23 and then finishes the fragment.
     */
    private void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("返回歌词文本编辑，将丢弃已敲打的节奏，确定吗？");
        dialog.setPositiveHint("确定");
        dialog.setNegativeHint("取消");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                PlaybackServiceUtil.setPlayerScene(23);
                finish();
            }

            @Override
            public void onOptionClick(DialogOption dialogItem) {

            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts playback, shows the record icon and lets the lyric list take touches. pauseRecord
     * reverses each step.
     */
    private void resumeRecord() {
        songInfoView.play();
        recordView.showRecordIcon();
        lyricView.setCanTouch(true);
    }

    private void pauseRecord() {
        songInfoView.pause();
        // A record view in state 3 keeps that state. Any other state switches to the continue
        // state.
        if (recordView.getState() != 3) {
            recordView.showContinueState();
        }
        // The lyric list takes touches only between resumeRecord and pauseRecord.
        lyricView.setCanTouch(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar and the play-state receiver are set up here. The receiver is unregistered
        // in onDestroyView.
        setupTitleBar();
        registerPlayStateReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastUtil.unregisterReceiver(playStateReceiver);
        if (keyboardWatcher != null)
            keyboardWatcher.release();
    }

    /**
     * Listens for the player's play-state action, which playStateReceiver checks again on receipt.
     */
    private void registerPlayStateReceiver () {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        BroadcastUtil.registerReceiver(playStateReceiver, filter);
    }

    /**
     * The title delegate must be enabled and initialised before getTitleDelegate is used. The
     * right icon opens the tutorial, and back goes to handleBack.
     */
    private void setupTitleBar () {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setLeftButtonVisible(true);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("敲打节奏");
        getTitleDelegate().setBackgroundResource(2130842142);
        getTitleDelegate().setBackButtonResource(2130838001);
        getTitleDelegate().setRightIcon(R.drawable.lyric_maker_tutorial_icon);
        getTitleDelegate().setOnRightIconClickListener(new TitleDelegate.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                BackgroundServiceUtil.trace(new ClickTraceTask(getContext(), TraceEvents.LYRIC_MAKER_TUTORIAL).setSvar1("敲打节奏页"));
                // Without a network it shows a toast and keeps recording. Online, it opens the
                // tutorial page, saves the line bounds, sets pendingResume and pauses, so
                // onFragmentResume can seek back on return.
                if (!AppUtils.isNetworkAvailable(getContext())) {
                    showToast(2131626922);
                } else {
                    Bundle b = new Bundle();
                    b.putString("web_url", "http://www2.music.example/apps/LyricTutorial/dist/index.html#rhythm");
                    b.putBoolean("felxo_fragment_has_title_menu", false);
                    b.putBoolean("felxo_fragment_has_playing_bar", false);
                    FragmentLauncher.getInstance().startFragment("kugou@common@KGFelxoWebFragment", b);
                    startTime = lyricController.getStartTime();
                    endTime = lyricController.getEndTime();
                    pendingResume = true;
                    pauseRecord();
                }
            }
        });

        getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                handleBack();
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
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the base class first. Only if that does not consume it does handleBack run,
        // and handleBack always returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event) || handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the guide first, then the slide guide, and only then asks to leave. It always
     * reports the key as handled.
     */
    private boolean handleBack() {
        if (guideView != null && guideView.isShown()) {
            guideView.dismiss();
        } else if (slideGuideView != null && slideGuideView.getVisibility() == View.VISIBLE) {
            slideGuideView.dismiss();
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
            dialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    // Traces the exit with saved=false and the lyric source and type, then leaves
                    // through the navigator with a null argument.
                    BackgroundServiceUtil.trace(new LyricExitTraceTask(getContext(), TraceEvents.LYRIC_MAKER_EXIT)
                            .setStep("敲打节奏")
                            .setSaved(false)
                            .setSongName(PlaybackServiceUtil.getDisplayName())
                            .setHash(PlaybackServiceUtil.getPlayingHashvalue())
                            .setDuration(String.valueOf(PlaybackServiceUtil.getDuration()))
                            .setLyricSource(SongInfoHolder.getInstance().getSourceIdOrDefault())
                            .setLyricType(SongInfoHolder.getInstance().getTranslationState())
                            .setEntrance(SongInfoHolder.getInstance().getRemark())
                    );
                    FragmentNavigator.getInstance().navigate(LyricMakerFragment.this, null);
                }

                @Override
                public void onOptionClick(DialogOption dialogItem) {

                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Keeps the UI in step with playback started or stopped elsewhere. When play begins in header
     * status 2, it shows the guide if unseen and still calls resumeRecord. When play stops in
     * status 1, it pauses recording.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.music.playstatechanged".equals(intent.getAction())) {
                if (PlaybackController.getInstance().isPlaying()) {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 2) {
                        if (!CommonSettings.getInstance().isLyricMakerGuideShown()) {
                            recordView.showRecordIcon();
                            showGuide();
                        }
                        resumeRecord();
                    }
                } else {
                    if (songInfoView != null && songInfoView.getCurrentStatus() == 1) {
                        pauseRecord();
                    }
                }
            }
        }
    };
}
