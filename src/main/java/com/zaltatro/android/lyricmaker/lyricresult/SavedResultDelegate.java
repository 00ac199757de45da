/*
 * Reuses the upload flow of UploadResultDelegate for a lyric that has already been saved locally.
 * It turns the make button into the upload trigger and hides the original upload button. Back and
 * leaveEditor both just finish the fragment, and release pauses playback.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.view.View;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * 
 * base {@link UploadResultDelegate}
 * 显示上传到本地时的结果页面
 * 
 */
public class SavedResultDelegate extends UploadResultDelegate {

    public SavedResultDelegate(LyricResultFragment fragment) {
        super(fragment);
    }

    @Override
    public void setupTitleBar(TitleBarDelegate delegate) {
        // The parent sets its close icon first, then this call replaces it with the back icon.
        super.setupTitleBar(delegate);
        delegate.setBackIcon(R.drawable.comm_titlebar_back_selector);
    }

    @Override
    public void bindViews(View view){
        super.bindViews(view);
        makeLyricButton.setVisibility(View.VISIBLE);
        makeLyricButton.setText("上传歌词");
        makeLyricButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                    // 采集失败不影响点击
                }
                uploadLyric();
            }
        });
        
        uploadLyricButton.setVisibility(View.GONE);
    }
    
    
    @Override
    public boolean handleBack() {
        fragment.finish();
        return true;
    }

    /**
     * UploadResultDelegate calls leaveEditor after a successful upload or a local save, so this
     * override makes those paths finish the fragment instead of running PendingAction.
     */
    @Override
    public void leaveEditor() {
        fragment.finish();
    }

    @Override
    public boolean allowsSlide() {
        return true;
    }

    @Override
    public void release() {
        PlaybackServiceUtil.pause();
    }
}
