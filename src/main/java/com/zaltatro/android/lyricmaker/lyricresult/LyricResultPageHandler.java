/*
 * Configures the lyric result page for a session whose rhythm tapping is not finished. The back
 * icon becomes a close icon tinted with the skin's title icon color. Local saving is disabled
 * behind a tip, and the confirm button resumes making: it resets shared playback, posts a
 * ContinueMakeEvent on the default EventBus, finishes the fragment and traces the event. Leaving
 * goes through confirmExit, which shows a reuse dialog whose message and exit trace depend on the
 * session's make type, and exits through FragmentNavigator only on its positive button.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.graphics.PorterDuff;
import android.view.View;

import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.dialog.LyricReuseDialog;
import com.zaltatro.android.lyricmaker.event.ContinueMakeEvent;
import com.zaltatro.android.lyricmaker.navigation.FragmentNavigator;
import com.zaltatro.android.lyricmaker.navigation.LyricMakeSession;
import com.zaltatro.common.R;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EventTaskWithContext;
import com.zaltatro.framework.statistics.easytrace.task.LyricMakeTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.LyricTranslateTraceTask;

import de.greenrobot.event.EventBus;

/**
 * Works on the inherited tipText, confirmButton and localSaveButton fields, which setupButtons
 * changes only after the super call has run.
 */
public class LyricResultPageHandler extends LyricResultDelegate {

    public LyricResultPageHandler(LyricResultFragment fragment) {
        super(fragment);
    }

    @Override
    public void setupTitleBar(TitleDelegate titleDelegate) {
        // SRC_IN keeps the icon's shape but paints it in the skin color, which is read once here
        // when the title bar is set up.
        titleDelegate.getBackIcon().setImageResource(R.drawable.ic_common_title_bar_close);
        titleDelegate.getBackIcon().setColorFilter(
                com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(
                        com.zaltatro.common.skinpro.entity.SkinColorType.TITLE_ICON),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setupButtons(final View view) {
        // The super call runs first so the inherited setup is in place before the texts, disabled
        // state and confirm listener here replace it; setOnClickListener keeps only the last
        // listener set.
        super.setupButtons(view);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("节奏还未敲打完成，不能保存");
        confirmButton.setText("继续完成");
        localSaveButton.setText("本地保存");
        // Saving stays disabled here, which matches the tip that saving is not possible until
        // tapping is complete.
        localSaveButton.setEnabled(false);

        confirmButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Any failure while collecting click data is swallowed, so the click
                            // always reaches finishPage.
                            com.zaltatro.common.datacollect.DataCollector.getInstance().collectClick(v);
                        } catch (Throwable e) {
                        }
                        finishPage(v);
                    }

                    public void finishPage(View v) {
                        // Playback is reset before the event is posted and the fragment finishes.
                        // The trace is built afterwards and reads display name, hash and duration
                        // (as a string) from the playback service at that moment.
                        PlaybackController.getInstance().reset();
                        EventBus.getDefault().post(new ContinueMakeEvent());
                        fragment.finish();
                        BackgroundServiceUtil.trace(new EventTaskWithContext(fragment
                                .getContext(), com.zaltatro.framework.statistics.easytrace.TraceEvents.LYRIC_MAKE_CONTINUE).setSongName(
                                PlaybackServiceUtil.getDisplayName()).setHash(
                                PlaybackServiceUtil.getCurrentHash()).setDuration(
                                String.valueOf(PlaybackServiceUtil.getDuration()))
                                .setSource(LyricMakeSession.getInstance().getSource()));
                    }
                });
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }

    @Override
    public boolean confirmExit() {
        // Returns true as soon as the dialog is shown, whatever the user then picks; the actual
        // exit happens only in onPositiveClick.
        final PopDialog dialog = new LyricReuseDialog(fragment.getActivity());
        // Type 2 warns about translated content, 4 about corrected content, and 1 or any other
        // value about made content.
        if (LyricMakeSession.getInstance().getMakeType() == 2) {
            dialog.setMessage("关闭页面将丢失已翻译内容，确定退出吗？");
        } else if (LyricMakeSession.getInstance().getMakeType() == 1) {
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        } else if (LyricMakeSession.getInstance().getMakeType() == 4) {
            dialog.setMessage("关闭页面将会丢失已改错的内容，确定退出吗？");
        } else {
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        }
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();

                // The make type is read again at click time rather than captured when the dialog
                // was built. Only types 2 and 1 log an exit trace, both with saved set to false,
                // and the type 1 trace also carries the session's line and tap counts.
                if (LyricMakeSession.getInstance().getMakeType() == 2) {
                    BackgroundServiceUtil.trace(new LyricTranslateTraceTask(fragment.getContext(),
                            com.zaltatro.framework.statistics.easytrace.TraceEvents.LYRIC_TRANSLATE_EXIT).setPageName("预览歌词").setSaved(false));
                } else if (LyricMakeSession.getInstance().getMakeType() == 1) {
                    // 关闭
                    BackgroundServiceUtil.trace(new LyricMakeTraceTask(fragment.getContext(),
                            com.zaltatro.framework.statistics.easytrace.TraceEvents.LYRIC_MAKE_EXIT)
                            .setPageName("预览歌词").setSaved(false).setSongName(PlaybackServiceUtil.getDisplayName()).setHash(
                                    PlaybackServiceUtil.getCurrentHash()).setDuration(String
                                    .valueOf(PlaybackServiceUtil.getDuration())).setLineCount(
                                    LyricMakeSession.getInstance().getLineCount()).setTapCount(
                                    LyricMakeSession.getInstance().getTapCount()).setSource(
                                    LyricMakeSession.getInstance().getSource()));
                }

                // Every make type reaches this exit, with or without a trace before it.
                FragmentNavigator.getInstance().exit(fragment, null);
            }

            @Override
            public void onOptionClick(DialogOption option) {
            }

            @Override
            public void onNegativeClick() {
                // Dismissing keeps the user on the page with nothing traced.
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public void onRelease() {

    }
}
