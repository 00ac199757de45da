/*
 * Drives the result page shown when rhythm tapping is unfinished: the user can go back to keep
 * making the lyric but cannot upload. bindViews shows a tips line, disables the upload button and
 * wires the make button to pause playback, post LyricUpdateEvent, finish the fragment and record a
 * trace. Back opens an exit confirmation whose message and trace depend on whether the fragment is
 * translated, and confirming hands control to the PendingAction singleton.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.view.View;

import com.zaltatro.android.common.PlaybackController;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.event.LyricUpdateEvent;
import com.zaltatro.android.lyricmaker.state.LyricDraft;
import com.zaltatro.android.lyricmaker.state.PendingAction;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogButtonListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.PopDialog;
import com.zaltatro.android.lyricmaker.dialog.ExitConfirmDialog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceExitTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceFinishTask;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

import de.greenrobot.event.EventBus;

/**
 * 
 * base {@link LyricResultAction}
 * 显示节奏未打完时的结果页面，可继续完成，不能上传
 * 
 */
public class RhythmIncompleteDelegate extends LyricResultAction {

    public RhythmIncompleteDelegate(LyricResultFragment fragment) {
        super(fragment);
    }

    @Override
    public void setupTitleBar(TitleBarDelegate delegate) {
        delegate.setBackIcon(R.drawable.comm_titlebar_close_selector);
    }
    
    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText("节奏还未敲打完成，不能上传");
        makeLyricButton.setText("继续完成");
        
        // The upload button stays visible but is put in disable mode and disabled, so its label
        // shows while clicks are refused.
        uploadLyricButton.setDisableMode(true);
        uploadLyricButton.setText("上传歌词");
        uploadLyricButton.setEnabled(false);
        
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                    // 采集失败不影响点击
                }
                PlaybackController.getInstance().pause();
                // LyricUpdateEvent goes out on the default EventBus before the fragment finishes;
                // the trace after it reads the song hash, name and duration from the playback
                // service and the enabled lyric id from LyricDraft.
                EventBus.getDefault().post(new LyricUpdateEvent());
                fragment.finish();
                EasyTraceLyricTask task = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_CONTINUE_MAKING);
                BackgroundServiceUtil.trace(task.setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
            }
        });
    }

    @Override
    public boolean handleBack() {
        final PopDialog dialog = new ExitConfirmDialog(fragment.getActivity());
        // isTranslated picks the warning text: losing translated content versus losing made
        // content.
        if(fragment.isTranslated()) {
            dialog.setMessage("关闭页面将丢失已翻译内容，确定退出吗？");
        } else {
            dialog.setMessage("关闭页面将丢失已制作内容，确定退出吗？");
        }
        
        dialog.setOnDialogClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                // Confirmed exits are traced with result false; a translated lyric uses a finish
                // task with only source and result, while a made lyric uses an exit task that also
                // carries song details and the draft's status, lyric id and enabled lyric id.
                if(fragment.isTranslated()) {
                    EasyTraceFinishTask task = new EasyTraceFinishTask(fragment.getContext(), EasyTraceEvent.LYRIC_TRANSLATE_EXIT);
                    BackgroundServiceUtil.trace(task.setSource("预览歌词").setResult(false));
                } else {
                    EasyTraceExitTask task = new EasyTraceExitTask(fragment.getContext(), EasyTraceEvent.LYRIC_MAKER_EXIT);
                    BackgroundServiceUtil.trace(task.setSource("预览歌词").setResult(false).setHash(PlaybackServiceUtil.getCurrentHash()).setSongName(PlaybackServiceUtil.getDisplayName()).setDuration(String.valueOf(PlaybackServiceUtil.getDuration())).setStatus(LyricDraft.getInstance().getStatus()).setLyricId(LyricDraft.getInstance().getLyricId()).setEnabledLyricId(LyricDraft.getInstance().getEnabledLyricId()));
                }
                // PendingAction is called directly here, whereas UploadResultDelegate routes the
                // same step through its overridable leaveEditor.
                PendingAction.getInstance().runAction(fragment, null);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {
            }
        });
        dialog.show();
        // Returns true as soon as the dialog is shown, so the back press counts as handled
        // whichever button the user later taps.
        return true;
    }

    /**
     * Returns false like UploadResultDelegate, while the delegates whose back simply finishes the
     * fragment return true.
     */
    @Override
    public boolean allowsSlide() {
        return false;
    }

    /**
     * Playback is not paused here, unlike LocalSaveResultDelegate and SavedResultDelegate.
     */
    @Override
    public void release() {
    }

}
