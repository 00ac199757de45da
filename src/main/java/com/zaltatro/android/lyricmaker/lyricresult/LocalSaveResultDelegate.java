/*
 * Drives the result page for a lyric that already exists as an upload bean, letting the user save
 * it for local use. The fragment builds the shared views through the base class. bindViews then
 * relabels the make button as a local-save action and hides the tips text and the upload button.
 * Back finishes the fragment at once, and release pauses playback.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.view.View;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.mylyric.upload.UploadLyricFileHelper;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

/**
 * 
 * base {@link LyricResultAction}
 * 已上传歌词的结果页面，可保存到本地使用
 * 
 */
public class LocalSaveResultDelegate extends LyricResultAction {
    /**
     * Bean given at construction; the click handler uses it both to check for an earlier download
     * and as the source of the local save.
     */
    private UploadLyricBean uploadBean;

    public LocalSaveResultDelegate(LyricResultFragment fragment, UploadLyricBean bean) {
        super(fragment);
        this.uploadBean = bean;
    }

    @Override
    public void setupTitleBar(TitleBarDelegate delegate) {
        delegate.setBackIcon(R.drawable.comm_titlebar_back_selector);
    }

    /**
     * Finishes without any confirmation; returning true tells the caller the back press was
     * consumed.
     */
    @Override
    public boolean handleBack() {
        fragment.finish();
        return true;
    }

    @Override
    public boolean allowsSlide() {
        return true;
    }

    @Override
    public void release() {
        PlaybackServiceUtil.pause();
    }
    
    @Override
    public void bindViews(View view){
        super.bindViews(view);
        makeLyricButton.setText("本地使用");
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                    // 采集失败不影响点击
                }
                // When the lyric is already downloaded, the click does nothing: no save, no toast
                // and no trace event.
                if(!UploadLyricFileHelper.isAlreadyDownloaded(fragment.getContext(), uploadBean)) {
                    UploadLyricFileHelper.saveLyricLocally(fragment.getPath(), uploadBean);
                    ToastUtil.show(fragment.getContext(), "歌词已保存本地");
                    EasyTraceLyricTask task = new EasyTraceLyricTask(fragment.getContext(), EasyTraceEvent.LYRIC_SAVE_LOCAL);
                    BackgroundServiceUtil.trace(task.setFo("预览歌词页面"));
                }
            }
        });
        
        tipsText.setVisibility(View.GONE);
        uploadLyricButton.setVisibility(View.GONE);
    }
}
