/*
 * Sets up the lyric result screen for a lyric that is kept only on the device. The inherited
 * primary button becomes a save-to-device action, and the upload and separate local buttons are
 * hidden. The fragment passed to the constructor supplies the context, the lyric file path and
 * finishing. The bean says which lyric is checked and saved. On exit, playback is resumed, and
 * when showClose is set, every lyric-maker page is closed through the manager.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.graphics.PorterDuff;
import android.view.View;

import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.LyricMakerManager;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.mylyric.upload.LyricDownloadUtil;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EventTaskWithContext;

public class LocalResultMode extends LyricResultDelegate {

    private boolean showClose;
    /**
     * The lyric shown on this screen; it is used both to test whether it is already on the device
     * and as the record written when saving.
     */
    private UploadLyricBean lyricBean;

    public LocalResultMode(LyricResultFragment fragment, UploadLyricBean bean) {
        super(fragment);
        this.showClose = false;
        this.lyricBean = bean;
    }

    @Override
    public void configureTitleBar(TitleDelegate delegate) {
        if (showClose) {
            delegate.getBackButton().setImageResource(R.drawable.ic_common_title_bar_close);
        }
        delegate.getBackButton().setImageResource(R.drawable.svg_kg_common_ic_title_bar_back);
        // The back icon is tinted with the skin's title-icon colour; SRC_IN keeps the icon's shape
        // but replaces its colour.
        delegate.getBackButton().setColorFilter(
                com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.TITLE_ICON), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean handleBack() {
        // The fragment finishes itself here, and returning true reports the back press as handled.
        fragment.finish();
        return true;
    }

    @Override
    public void onExit() {
        PlaybackServiceUtil.recoverPlay(30);
        if (showClose) {
            LyricMakerManager.getInstance().finishAll();
        }
    }

    @Override
    public boolean allowSlide() {
        return true;
    }

    @Override
    public void setupView(View view) {
        // Runs the inherited setup before the buttons below are restyled and rewired.
        super.setupView(view);
        primaryButton.setText("本地使用");
        primaryButton.setStyle(1);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Click reporting is wrapped so that any failure in it cannot stop the save
                    // that follows.
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {
                }
                // Saving, the toast and the trace event happen only when the lyric is not yet
                // stored, so a second tap on an already saved lyric does nothing.
                if (!LyricDownloadUtil.isSavedLocally(fragment.getContext(), lyricBean)) {
                    LyricDownloadUtil.saveLocally(fragment.getLyricPath(), lyricBean);
                    ToastUtil.show(fragment.getContext(), "歌词已保存本地");
                    BackgroundServiceUtil.trace(new EventTaskWithContext(fragment.getContext(),
                            com.zaltatro.framework.statistics.easytrace.TraceEvents.LYRIC_LOCAL_USE)
                            .setFo("预览歌词页面"));
                }
            }
        });
        uploadButton.setVisibility(View.GONE);
        localButton.setVisibility(View.GONE);
    }

}
