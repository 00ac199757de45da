/*
 * Sets up the lyric result screen for redoing a lyric. The primary button reopens the full-content
 * lyric editor on the same lyric file. The local button saves the lyric to the device if it is not
 * already there, and the upload button is hidden. Title bar, back and exit handling match the
 * local-only mode: back finishes the fragment, and exit resumes playback and closes all
 * lyric-maker pages through the manager only when showClose is set. Each click is reported to the
 * data collector and traced as a statistics event.
 */
package com.zaltatro.android.lyricmaker.lyricresult;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.lyricmaker.LyricMakerManager;
import com.zaltatro.android.lyricmaker.make.LyricAllContentEditFragment;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.android.lyricmaker.mylyric.upload.LyricDownloadUtil;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EventTaskWithContext;

public class RedoResultMode extends LyricResultDelegate {

  private UploadLyricBean lyricBean;
  /**
   * Decides whether leaving this screen also closes every lyric-maker page through the manager.
   */
  private boolean showClose;

  public RedoResultMode(LyricResultFragment fragment, UploadLyricBean bean) {
    super(fragment);
    this.lyricBean = bean;
    showClose = false;
  }

  @Override
  public void configureTitleBar(TitleDelegate delegate) {
    if (showClose) {
      delegate.getBackButton().setImageResource(R.drawable.ic_common_title_bar_close);
    }
    delegate.getBackButton().setImageResource(R.drawable.svg_kg_common_ic_title_bar_back);
    delegate.getBackButton().setColorFilter(
        com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.TITLE_ICON), PorterDuff.Mode.SRC_IN);
  }

  @Override
  public boolean handleBack() {
    fragment.finish();
    return true;
  }

  @Override
  public void onExit() {
    PlaybackServiceUtil.recoverPlay(27);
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
    super.setupView(view);
	super.setupView(view);
    primaryButton.setText("重做");
    primaryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          DataCollector.getInstance().onViewClick(v);
        } catch (Throwable ignored) {
        }
        openRedoEditor();
        // The trace source joins the fragment's page path with the preview page name, so the event
        // records the page the redo came from.
        BackgroundServiceUtil.trace(new EventTaskWithContext(fragment.getContext(),
            com.zaltatro.framework.statistics.easytrace.TraceEvents.LYRIC_REDO_CLICK)
            .setFo(fragment.getPagePath() + "/歌词预览"));
      }
    });
    uploadButton.setVisibility(View.GONE);
    localButton.setText("本地使用");
    localButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          DataCollector.getInstance().onViewClick(v);
        } catch (Throwable ignored) {
        }
        // Same save-once rule as the local-only mode: when the lyric is already stored, nothing is
        // written, shown or traced.
        if (!LyricDownloadUtil.isSavedLocally(fragment.getContext(), lyricBean)) {
          LyricDownloadUtil.saveLocally(fragment.getLyricPath(), lyricBean);
          ToastUtil.show(fragment.getContext(), "歌词已保存本地");
            BackgroundServiceUtil.trace(new EventTaskWithContext(fragment.getContext(),
                      com.zaltatro.framework.statistics.easytrace.TraceEvents.LYRIC_LOCAL_USE)
                      .setFo("预览歌词页面"));
        }
      }
    });
  }

  private void openRedoEditor() {
    // Before the editor opens, playback is resumed and sought to position 0, so the song starts
    // again from its beginning.
    PlaybackServiceUtil.recoverPlay(29);
    PlaybackServiceUtil.seek(0);
    // The bundle hands the editor the current lyric file path, marks the entry as not coming from
    // the player, and names the entry page. The keys must match the ones
    // LyricAllContentEditFragment reads.
    Bundle bundle = new Bundle();
    bundle.putBoolean("is_from_player", false);
    bundle.putString("path", fragment.getLyricPath());
    bundle.putInt("enter_lyric_make_page", 1);
    bundle.putString("page_path", "我制作的歌词");
    fragment.startFragment(LyricAllContentEditFragment.class, bundle);
  }

}
