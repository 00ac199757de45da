/*
 * Brackets a lyric-making session against the playback service. enterLyricMaker suspends lyric
 * display and turns off auto-load. notifyLyricChanged restores both, broadcasts a lyric-change
 * command and reports the exit. Nothing here tracks whether a session is open, so the two calls
 * rely on callers to pair them.
 */
package com.zaltatro.android.lyricmaker;

import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class LyricPlaybackController {
  /**
   * Created eagerly when the class loads, so getInstance never returns null and needs no locking.
   */
  private static LyricPlaybackController instance = new LyricPlaybackController();

  public static LyricPlaybackController getInstance() {
    return instance;
  }

  public void enterLyricMaker() {
    PlaybackServiceUtil.suspendLyricDisplay();
    PlaybackServiceUtil.setLyricAutoLoad(false);
    PlaybackServiceUtil.notifyLyricMakerEntered();
  }

  /**
   * Resumes lyric display and auto-load, then broadcasts the change_lyr command before signalling
   * that the maker has exited.
   */
  public void notifyLyricChanged() {
    PlaybackServiceUtil.resumeLyricDisplay();
    PlaybackServiceUtil.setLyricAutoLoad(true);
    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.music.musicservicecommand.change_lyr"));
    PlaybackServiceUtil.notifyLyricMakerExited();
  }
}
