/*
 * Result-page action for a lyric that can be used locally. It closes the page on back, pauses
 * playback on release and allows sliding. After the base class binds the views, it turns the make
 * button into a local-use button and hides the tips text and the upload button.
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
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceLyricTask;

/**
 * 可本地使用歌词的结果页代理类
 */
public class LocalResultAction extends LyricResultAction {

    /**
     * Comes from the fragment's "upload_lyric" argument in mode 6 and is passed as is to the
     * download check and to the save.
     */
    private UploadLyricBean uploadLyric;    // 歌词信息

    public LocalResultAction(LyricResultFragment fragment, UploadLyricBean lyric) {
        super(fragment);
        this.uploadLyric = lyric;
    }

    @Override
    public void setupTitleBar(TitleBarDelegate delegate) {
        delegate.setBackIcon(R.drawable.comm_titlebar_back_selector);
    }

    @Override
    public boolean handleBack() {
        // Always consumes the event, so both the title-bar back button and the back key close the
        // page here.
        fragment.finish();
        return true;
    }

    @Override
    public void release() {
        // The fragment calls this from onDestroyView, so leaving the page pauses the song that the
        // page started.
        PlaybackServiceUtil.pause();
    }

    @Override
    public boolean allowsSlide() {
        return true;
    }

    @Override
    public void bindViews(View root) {
        // Must run first, because makeLyricButton, tipsText and uploadLyricButton stay null until
        // the base class finds them in root.
        super.bindViews(root);

        makeLyricButton.setText("本地使用");
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any error from the collector is swallowed, so the click is still handled.
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable e) {}

                handleClick(view);
            }

            public void handleClick(View view) {
                // If the lyric is already downloaded, nothing happens: no save, no toast and no
                // trace event.
                if (!UploadLyricFileHelper.isAlreadyDownloaded(fragment.getContext(), uploadLyric)) {
                    UploadLyricFileHelper.saveLyricLocally(fragment.getPath(), uploadLyric);
                    ToastUtil.showToast(fragment.getContext(), "歌词已保存本地");
                    BackgroundServiceUtil.trace(new EasyTraceLyricTask(
                            fragment.getContext(), EasyTraceEvents.LYRIC_USE_LOCALLY).setFo("预览歌词页面"));
                }
            }
        });

        tipsText.setVisibility(View.GONE);
        uploadLyricButton.setVisibility(View.GONE);
    }
}
