/*
 * Robolectric tests of the lyric guide page, each started through BPages.guide. One walks every
 * entry (make, translate, my lyrics, request link) and returns to the guide after each. Another
 * checks the refusals with no lyric or no network, and a third checks that a different playing
 * song is switched back before translation opens. Pages are closed with finishPage so each next
 * click finds the guide on top, since HostRun.click looks views up on the top page.
 */
package com.zaltatro.android.lyricmaker;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostPage;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.lyricmaker.mylyric.MyLyricMakeMainFragment;
import com.zaltatro.android.lyricmaker.translate.TranslateLyricFragment;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaltatro.android.lyricmaker.HostRun.click;
import static com.zaltatro.android.lyricmaker.HostRun.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {
    @Test
    public void entriesOpenTheirPages() throws Exception {
        HostActivity activity = BPages.guide(true);
        assertTrue(HostRun.texts(activity).contains("歌词制作"));
        // Lyric auto-load is off while the guide is open and is checked again after clearPages at
        // the end.
        assertFalse(PlaybackServiceUtil.isLyricAutoLoad());
        click(activity, R.id.lym_button_make_current_song_lyric);
        assertEquals(LyricAllContentEditFragment.class, top(activity).getClass());
        HostRun.until(() -> !HostRun.dialogs().isEmpty()); // its offer of the song's lyric
        // The dialog is dismissed so it does not cover the texts and clicks that follow.
        HostRun.dialogs().get(0).dismiss();
        // Returning to the guide is needed because the next click looks its button up on the top
        // page.
        activity.finishPage(activity.getTopPage());
        click(activity, R.id.lym_button_translate_current_song_lyric);
        assertEquals(TranslateLyricFragment.class, top(activity).getClass());
        HostRun.until(() -> HostRun.texts(activity).contains("第二句"));
        activity.finishPage(activity.getTopPage());
        click(activity, R.id.lym_title_bar_custom_right_button);
        assertEquals(MyLyricMakeMainFragment.class, top(activity).getClass());
        assertTrue(HostRun.texts(activity).contains("我制作的歌词"));
        // The my-lyrics entry passes a page_path argument, compared here as an exact string.
        assertEquals("播放页/新歌词页曝光", activity.getTopPage().getArguments().getString("page_path"));
        activity.finishPage(activity.getTopPage());
        click(activity, R.id.lym_text_view_request_song_lyric);
        assertEquals(HostPage.class, top(activity).getClass());
        // The request link opens a HostPage that shows its target URL as text.
        assertTrue(HostRun.texts(activity).contains("http://www2.lyrics.example/apps/userLyric/html/index.html"));
        // Closing every page is what turns lyric auto-load back on.
        activity.clearPages();
        assertTrue(PlaybackServiceUtil.isLyricAutoLoad());
    }

    @Test
    public void translateNeedsALyricAndTheRequestLinkANetwork() throws Exception {
        // guide(false) sets no host.lyric, so the page has no lyric to translate.
        HostActivity activity = BPages.guide(false);
        click(activity, R.id.lym_button_translate_current_song_lyric);
        assertEquals("无歌词，不能进行翻译", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.lym_text_view_request_song_lyric);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // Neither refusal opens a page: the guide stays on top.
        assertEquals(LyricGuideFragment.class, top(activity).getClass());
    }

    @Test
    public void anotherSongPlayingIsSwitchedBackBeforeThePageOpens() throws Exception {
        HostActivity activity = BPages.guide(true);
        // The guide song's key is kept before another song is set and played over it.
        String hash = PlaybackServiceUtil.getCurrentSongKey();
        PlaybackServiceUtil.setCurrentSong(new KGSong("别的歌", "别人", "otherhash", 180000, "/music/other.mp3"));
        PlaybackServiceUtil.play();
        HostRun.idle();
        click(activity, R.id.lym_button_translate_current_song_lyric);
        assertEquals(TranslateLyricFragment.class, top(activity).getClass());
        assertTrue(HostRun.until(() -> HostRun.texts(activity).contains("第二句")));
        // After the translate page opens, the first song is current again and not playing.
        assertEquals(hash, PlaybackServiceUtil.getCurrentSongKey());
        assertFalse(PlaybackServiceUtil.isPlaying());
    }
}
