/*
 * Sets up the lyric result screen for lyrics taken from an existing UploadLyricBean. The shared
 * primary button is relabelled so that it saves the bean's lyric to the fragment's lyric path, and
 * the tip and secondary views are hidden. Back presses close the page with no prompt. Closing sets
 * the playback scene and, when fromUpload is set, also closes the lyric maker manager.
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
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EventTaskWithContext;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class LocalUseDelegate extends LyricResultDelegate {

    private UploadLyricBean lyricBean;
    private boolean fromUpload;

    /**
     * The bean is kept for the click handler, which both checks it and saves it. fromUpload starts
     * as false for every new instance.
     */
    public LocalUseDelegate(LyricResultFragment fragment,UploadLyricBean lyricBean) {
        super(fragment);
        this.lyricBean = lyricBean;
        fromUpload = false;
    }

    @Override
    public void initTitleBar(TitleDelegate titleDelegate) {
        if (fromUpload) {
            titleDelegate.getBackButton().setImageResource(R.drawable.ic_common_title_bar_close);
        }
        titleDelegate.getBackButton().setImageResource(R.drawable.svg_kg_common_ic_title_bar_back);
        titleDelegate.getBackButton().setColorFilter(SkinManager.getInstance().getColor(SkinColorType.TITLE_ICON), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean onBackPressed() {
        // The fragment finishes with no confirmation dialog, and returning true marks the back
        // press as handled.
        fragment.finish();
        return true;
    }

    @Override
    public boolean allowsBackExit() {
        return true;
    }

    @Override
    public void onClose() {
        PlaybackServiceUtil.setPlayScene(26);
        if (fromUpload) {
            LyricMakerManager.getInstance().close();
        }
    }

    @Override
    public void bindViews(View view) {
        // The base binding runs first, and only then are the inherited primaryButton, tipView and
        // secondaryButton configured.
        super.bindViews(view);

        primaryButton.setText("本地使用");
        primaryButton.setStyle(1);
        primaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Click analytics is wrapped so that any failure there cannot stop the save
                    // below.
                    DataCollector.getInstance().onViewClick(view);
                } catch (Throwable e) {
                }
                // If the lyric for this bean is already downloaded, nothing is saved again and no
                // toast or trace appears, so a repeat tap after a save does nothing.
                if (!LyricDownloadUtil.isLyricDownloaded(fragment.getContext(), lyricBean)) {
                    LyricDownloadUtil.saveLyric(fragment.getLyricPath(), lyricBean);

                    ToastUtil.show(fragment.getContext(), "歌词已保存本地");
                    // The trace is recorded only when a save actually took place, with the preview
                    // page as its source.
                    BackgroundServiceUtil.trace(new EventTaskWithContext

                            (fragment.getContext(), TraceEvents.LYRIC_SAVE_LOCAL)
                            .setFo("预览歌词页面"));
                }
            }
        });
        tipView.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
    }
}
