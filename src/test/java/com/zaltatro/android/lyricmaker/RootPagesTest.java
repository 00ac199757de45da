/*
 * Drives the lyric maker's root pages end to end under Robolectric. Each test starts the host
 * activity and acts through real views: clicks, held touches, typed text and dialog buttons. It
 * then checks the top page, the dialogs shown, the playback position and the .krc files written.
 * The choreographer is paused in start and time moves through step and waitFor, so a test's tap
 * timing sets the row and word times that end up in the lyric file. startTapping and startResult
 * build on start to reach the tapping page and the preview page. Singletons such as LyricData2,
 * CommonSettings and the playback service carry state from page to page within a test.
 */
package com.zaltatro.android.lyricmaker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostPage;
import com.zaltatro.android.lyricmaker.export.KrcWriter;
import com.zaltatro.android.lyricmaker.model.LyricData2;
import com.zaltatro.android.lyricmaker.view.LyricHighLightProgressView;
import com.zaltatro.android.lyricmaker.view.guide.GuideView;
import com.zaltatro.android.lyricmaker.view.guide.SlideGuideView;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.database.SongDbUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import static com.zaltatro.android.lyricmaker.HostRun.back;
import static com.zaltatro.android.lyricmaker.HostRun.click;
import static com.zaltatro.android.lyricmaker.HostRun.hold;
import static com.zaltatro.android.lyricmaker.HostRun.shows;
import static com.zaltatro.android.lyricmaker.HostRun.step;
import static com.zaltatro.android.lyricmaker.HostRun.top;
import static com.zaltatro.android.lyricmaker.HostRun.touch;
import static com.zaltatro.android.lyricmaker.HostRun.view;
import static com.zaltatro.android.lyricmaker.HostRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The root pages' jobs, each from the host example's start, driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class RootPagesTest {
    // ---- driving the screen ----

    /** Starts the host example; frames run only as the clock moves, so a running animation does not jump it. */
    static HostActivity start(Properties settings) {
        // Pausing comes before HostRun.start so the first frames of the host already wait on the
        // test's clock; the step(50) after it lets the opening page lay out before callers look up
        // its views.
        ShadowChoreographer.setPaused(true);
        HostActivity activity = HostRun.start(settings);
        step(50);
        return activity;
    }

    /** Presses the record button, holds it, releases it. */
    static void tap(HostActivity a, long holdMs) {
        // Callers pair this with step, so both the gap before a tap and the tap's length are exact
        // clock amounts; the row begin times checked in the tapping tests follow from those
        // numbers.
        hold(view(a, R.id.lyric_record_view), holdMs);
    }

    /** From the start: types the lyric, goes to the tapping page, plays (guide already seen). */
    static HostActivity startTapping(Properties settings, String lyric) {
        // Marking the guide as seen keeps the first-play guide overlay from appearing, so the play
        // click starts playback at once; the first-play test leaves this unset to check the guide
        // itself.
        CommonSettings.getInstance().setLyricMakerGuideShown(true);
        HostActivity a = start(settings);
        ((EditText) view(a, R.id.lyric_edit_text)).setText(lyric);
        // Submit parses the box into rows and opens the tapping page; step(50) lets that page
        // change settle before the play button is looked up on it.
        view(a, R.id.submit_button).performClick();
        step(50);
        view(a, R.id.play_button).performClick();
        return a;
    }

    /** Taps every word, 300 ms apart and held 200 ms, then previews from the finish dialog. */
    static HostActivity startResult(Properties settings, String lyric) {
        HostActivity a = startTapping(settings, lyric);
        // Each pass waits 300 ms and taps for 200 ms until the finish dialog appears. With "一二\n三"
        // that takes three taps, one per word, because Chinese text is split into single
        // characters and the third tap completes the last row.
        while (HostRun.dialogs().isEmpty()) {
            step(300);
            tap(a, 200);
        }
        click(a, "去预览");
        // Both conditions are needed: the preview page must be on top, and playback must have
        // restarted near the start, since the preview tests read the current line against
        // positions counted from 0.
        waitFor(() -> top(a) instanceof LyricResultFragment && PlaybackServiceUtil.getCurrentPosition() < 500);
        return a;
    }

    /**
     * Reads the "path" argument handed to the preview page, the .krc file just made, which tests
     * reload through LyricManager; a top page without arguments makes this throw
     * NullPointerException.
     */
    static String path(HostActivity a) {
        return a.getTopPage().getArguments().getString("path");
    }

    /**
     * Lyric row n sits at adapter position n + 2, so two items come ahead of the lyric rows;
     * findViewByPosition gives null for a row not laid out, and the cast call then throws, so only
     * on-screen rows can be checked.
     */
    static boolean rowFinished(HostActivity a, int row) {
        View item = ((android.support.v7.widget.RecyclerView) view(a, R.id.lyric_maker_recycler_view))
                .getLayoutManager().findViewByPosition(row + 2);
        return ((LyricHighLightProgressView) item.findViewById(R.id.lyric_progress_view)).isFinished();
    }

    // ---- 1. edit the lyric text ----

    /** The song's existing lyric, a .krc file. */
    static Properties withLyric(String text) throws Exception {
        // The lyric is encoded with the app's own KrcWriter into a fresh temp file, and host.lyric
        // points the host at it, so the edit page finds an existing lyric for the song.
        File krc = File.createTempFile("song", ".krc");
        Files.write(krc.toPath(), new KrcWriter().encode(text));
        Properties settings = new Properties();
        settings.setProperty("host.lyric", krc.getPath());
        return settings;
    }

    @Test
    public void existingLyricFillsTheBoxAndNextParsesLinesAndOpensTapping() throws Exception {
        // The box should show only the words, each row's words joined and rows split by "\n", so
        // the timed rows become 晴空 and 万里.
        HostActivity a = start(withLyric("[0,900]<0,400,0>晴<400,500,0>空\r\n[900,500]<0,500,0>万里\r\n"));
        waitFor(() -> shows(a, "是否使用该歌曲的现有歌词？"));
        click(a, "是");
        EditText box = (EditText) view(a, R.id.lyric_edit_text);
        View next = view(a, R.id.submit_button);
        assertEquals("晴空\n万里", box.getText().toString());
        assertTrue(next.isEnabled());
        // Whitespace-only text counts as empty, so Next turns disabled.
        box.setText(" \n ");
        assertFalse(next.isEnabled());

        // On the edit page the play button toggles playback of the song, one click each way.
        view(a, R.id.play_button).performClick();
        assertTrue(PlaybackServiceUtil.isPlaying());
        view(a, R.id.play_button).performClick();
        assertFalse(PlaybackServiceUtil.isPlaying());

        // Blank lines and the spaces around words are dropped when Next parses, leaving exactly
        // two rows in LyricData2.
        box.setText("晴空\n\n 万里 \n");
        next.performClick();
        step(50);
        assertEquals(Arrays.asList("晴空", "万里"), LyricData2.getInstance().getLines());
        assertTrue(top(a) instanceof LyricMakerFragment);
        assertTrue(shows(a, "敲打节奏"));
    }

    @Test
    public void refusedLyricOffersClipboardAndBackAsksThenRestoresPlayQueue() throws Exception {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("lyric", "复制的\n歌词"));
        HostActivity a = start(withLyric("[0,1]<0,1,0>旧\r\n"));
        waitFor(() -> shows(a, "是否使用该歌曲的现有歌词？"));
        // Refusing the existing lyric makes the page offer the clipboard text set above; choosing
        // it copies that text into the box.
        click(a, "否");
        waitFor(() -> shows(a, "复制的\n歌词"));
        click(a, "复制的\n歌词");
        assertEquals("复制的\n歌词", ((EditText) view(a, R.id.lyric_edit_text)).getText().toString());

        // Playback runs for 3 s so the exit below can be seen to stop it and rewind the position
        // to 0.
        view(a, R.id.play_button).performClick();
        step(3000);
        // With edited text, back asks first: cancel keeps the edit page, while exit empties the
        // page stack and leaves the song stopped at 0.
        back(a, 20);
        assertTrue(shows(a, "关闭页面将会丢失已编辑的内容，确定退出吗？"));
        click(a, "取消");
        assertTrue(top(a) instanceof LyricAllContentEditFragment);
        back(a, 20);
        click(a, "退出");
        assertNull(top(a));
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertEquals(0, PlaybackServiceUtil.getCurrentPosition());
    }

    /** The edit page closed before its lyric is read offers no lyric; the song info page closed at once shows no keyboard. */
    @Test
    public void pagesClosedBeforeTheirBackgroundWorkEndsDoNothingMore() throws Exception {
        // holdIo makes background I/O wait on a TestScheduler, so the page is closed while its
        // lyric read is still pending and triggerActions runs that read afterwards. The reset in
        // finally restores RxJava's default hooks so later code schedules I/O normally even if a
        // step throws.
        TestScheduler io = HostRun.holdIo();
        try {
            HostActivity a = start(withLyric("[0,1]<0,1,0>旧\r\n"));
            a.clearPages();
            io.triggerActions();
        } finally {
            RxJavaHooks.reset();
        }
        step(600);
        // No dialog 600 ms later shows that the late result was dropped instead of offering a
        // lyric on a closed page.
        assertTrue(HostRun.dialogs().isEmpty());

        Properties settings = new Properties();
        settings.setProperty("host.page", SongInfoEditFragment.class.getName());
        // The song info page is opened directly through host.page and closed at once; its keyboard
        // must never come up afterwards.
        HostActivity b = start(settings);
        b.clearPages();
        step(600);
        assertFalse(shadowOf((InputMethodManager) b.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    // ---- 2. edit the song info ----

    @Test
    public void songInfoIsPrefilledRefusesBlankAndSavesIntoTheEditHeader() {
        HostActivity a = start(new Properties());
        view(a, R.id.edit_button).performClick();
        step(50);
        EditText singer = (EditText) view(a, R.id.singer_edit);
        EditText title = (EditText) view(a, R.id.song_name_edit);
        // No host.song or host.singer is set, so the fields hold the host's default song.
        assertEquals("示例歌手", singer.getText().toString());
        assertEquals("示例歌曲", title.getText().toString());
        View save = view(a, R.id.title_right_button);
        singer.setText("");
        assertFalse(save.isEnabled());
        // performClick runs the click listener even on a disabled view, which is how the save
        // handler's own blank check, and its toast, are reached.
        save.performClick();
        assertEquals("歌手名称不能为空", ShadowToast.getTextOfLatestToast());
        singer.setText("新歌手");
        title.setText("新歌名");
        save.performClick();
        step(50);
        // Saving returns to the edit page; its header shows the new names, and the singer is also
        // written into LyricData2.
        assertTrue(top(a) instanceof LyricAllContentEditFragment);
        assertTrue(HostRun.texts(a).containsAll(Arrays.asList("新歌名", "新歌手")));
        assertEquals("新歌手", LyricData2.getInstance().getSinger());
    }

    // ---- 3. tap the rhythm ----

    @Test
    public void firstPlayGuidesThenTapsTimeWordsRowByRowToTheFinishDialogAndPreview() throws Exception {
        HostActivity a = start(new Properties());
        ((EditText) view(a, R.id.lyric_edit_text)).setText("你好\nab");
        view(a, R.id.submit_button).performClick();
        step(50);
        // The guide flag is left as it starts here, so the first play puts a GuideView as the
        // root's last child and holds playback until the guide and then the slide guide are
        // dismissed.
        view(a, R.id.play_button).performClick();
        step(50);
        ViewGroup root = (ViewGroup) view(a, R.id.lyric_maker_root);
        View guide = root.getChildAt(root.getChildCount() - 1);
        assertTrue(guide instanceof GuideView);
        assertFalse(PlaybackServiceUtil.isPlaying());
        guide.performClick();
        step(50);
        assertEquals(View.VISIBLE, view(a, R.id.slide_guide_view).getVisibility());
        view(a, R.id.slide_guide_view).performClick();
        assertFalse(((SlideGuideView) view(a, R.id.slide_guide_view)).isShowing());
        assertTrue(PlaybackServiceUtil.isPlaying());
        // Pausing and playing again must not bring the guide back.
        view(a, R.id.play_button).performClick();
        view(a, R.id.play_button).performClick();
        assertTrue("guide only once", PlaybackServiceUtil.isPlaying() && !(root.getChildAt(root.getChildCount() - 1) instanceof GuideView));

        // Traced: row 0 starts near 500 ms, the second tap covers about 1000 to 1300, and the
        // third starts near 1500. Row 1 therefore begins more than 800 ms after row 0, as the last
        // assertion checks, and stays unfinished until that third tap.
        step(500);
        tap(a, 300);
        step(200);
        tap(a, 300);
        assertFalse(rowFinished(a, 1));
        step(200);
        tap(a, 300);
        // The wait after the last tap lets the row finish and the finish dialog appear.
        step(500);
        assertTrue(rowFinished(a, 0) && rowFinished(a, 1));
        assertTrue(shows(a, "歌词已制作完成，是否去预览歌词？"));
        click(a, "去预览");
        assertTrue(top(a) instanceof LyricResultFragment);
        // The preview opens with complete set, and the saved file splits 你好 into two words while
        // the Latin run ab stays one word.
        assertTrue(a.getTopPage().getArguments().getBoolean("complete"));
        LyricData lyric = LyricManager.getLoader().load(path(a)).lyricData;
        assertArrayEquals(new String[]{"你", "好"}, lyric.getWords()[0]);
        assertArrayEquals(new String[]{"ab"}, lyric.getWords()[1]);
        assertTrue(lyric.getRowBeginTime()[0] >= 500 && lyric.getRowBeginTime()[1] > lyric.getRowBeginTime()[0] + 800);
    }

    @Test
    public void scrollingBackSeeksBeforeTheRowBackToEditAsksAndLeavingGoesToThePlayer() {
        HostActivity a = startTapping(new Properties(), "一\n二\n三");
        // Rows 0 and 1 are tapped near 1000 and 2500 ms and each is held 500 ms, leaving row 2
        // untimed; the position ends near 4000.
        for (int i = 0; i < 2; i++) {
            step(1000);
            tap(a, 500);
        }
        step(1000);
        View list = view(a, R.id.lyric_maker_view);
        touch(view(a, R.id.lyric_record_view), MotionEvent.ACTION_DOWN, 10, 10); // held while another finger drags
        touch(list, MotionEvent.ACTION_DOWN, 100, 60);
        // Ten moves of 4.5 px drag the list 45 px down while the record button is held down by
        // another pointer; that button is released before the list pointer lifts.
        for (int i = 1; i <= 10; i++) {
            step(20);
            touch(list, MotionEvent.ACTION_MOVE, 100, 60 + 4.5f * i);
        }
        touch(view(a, R.id.lyric_record_view), MotionEvent.ACTION_UP, 10, 10);
        step(300);
        touch(list, MotionEvent.ACTION_UP, 100, 105);
        waitFor(() -> PlaybackServiceUtil.getCurrentPosition() < 1000);
        // The drag seeks to 500 ms before row 0's begin of about 1000 ms, within 30 ms, shows the
        // indicator and clears row 1's timing.
        assertEquals(1000 - 500, PlaybackServiceUtil.getCurrentPosition(), 30);
        assertEquals(View.VISIBLE, view(a, R.id.indicator_view).getVisibility());
        assertFalse(rowFinished(a, 1));
        step(500);
        // Row 1 is timed again by the next tap, which puts it back to finished.
        tap(a, 300); // the next tap times the row again
        assertTrue(rowFinished(a, 1));

        // Going back to text editing warns that taps are discarded, then stops playback and shows
        // the edit page.
        click(a, "返回编辑");
        assertTrue(shows(a, "返回歌词文本编辑，将丢弃已敲打的节奏，确定吗？"));
        click(a, "确定");
        assertTrue(top(a) instanceof LyricAllContentEditFragment);
        assertFalse(PlaybackServiceUtil.isPlaying());

        // Resubmitting and then pressing back on the tapping page asks before leaving; exit leaves
        // only the host page, showing its play control.
        view(a, R.id.submit_button).performClick();
        step(50);
        back(a, 20);
        assertTrue(shows(a, "关闭页面将丢失已制作内容，确定退出吗？"));
        click(a, "退出");
        assertTrue(top(a) instanceof HostPage);
        assertTrue(shows(a, "播放"));
        assertEquals(1, a.getPages().size());
    }

    // ---- 4. preview, save, upload ----

    @Test
    public void previewFollowsPlaybackSeeksGoesBackToTappingAndUploadSavesAndLeaves() throws Exception {
        HostActivity a = startResult(new Properties(), "一二\n三");
        NewLyricView lyricView = (NewLyricView) view(a, R.id.lyric_view);
        LyricData lyric = LyricManager.getLoader().load(path(a)).lyricData;
        long row1 = lyric.getRowBeginTime()[1];
        // -1 means no line is current yet, because preview restarted playback ahead of row 0's
        // begin.
        assertEquals(-1, lyricView.getCurrentLine());
        waitFor(() -> lyricView.getCurrentLine() == 0);
        waitFor(() -> lyricView.getCurrentLine() == 1);
        assertTrue(PlaybackServiceUtil.getCurrentPosition() >= row1);

        // A 100 px drag on the lyric view shows the sync container; sync then seeks to row 0's
        // begin time within 30 ms and hides the container again.
        touch(lyricView, MotionEvent.ACTION_DOWN, 100, 150);
        touch(lyricView, MotionEvent.ACTION_MOVE, 100, 250);
        touch(lyricView, MotionEvent.ACTION_UP, 100, 250);
        step(20);
        assertEquals(View.VISIBLE, view(a, R.id.lyric_container).getVisibility());
        view(a, R.id.sync_button).performClick();
        step(20);
        assertEquals(lyric.getRowBeginTime()[0], PlaybackServiceUtil.getCurrentPosition(), 30);
        assertEquals(View.GONE, view(a, R.id.lyric_container).getVisibility());

        // Going back to tapping leaves playback paused 500 ms before row 1's begin, and the play
        // button reads 继续 so tapping can resume from there.
        click(a, "返回修改");
        assertTrue(top(a) instanceof LyricMakerFragment);
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertEquals(row1 - 500, PlaybackServiceUtil.getCurrentPosition());
        assertTrue(shows(a, "继续"));

        // Previewing again writes the file anew; upload then copies it byte for byte to a
        // -local.krc path beside it and records it in the song database as uploaded with one
        // author.
        click(a, "预览");
        waitFor(() -> top(a) instanceof LyricResultFragment);
        String made = path(a);
        String local = made.replace(".krc", "-local.krc");
        click(a, "上传歌词");
        waitFor(() -> top(a) instanceof HostPage);
        assertEquals("上传成功并已保存到本地", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(made).toPath()), Files.readAllBytes(new File(local).toPath()));
        assertTrue(SongDbUtil.getLyricRecord(local).isUploaded());
        assertEquals(1, SongDbUtil.getLyricRecord(local).getAuthorList().size());
        // The upload list query also returns exactly one lyric, and leaving stops playback at
        // position 0.
        assertEquals(1, new com.zaltatro.android.lyricmaker.upload.LyricListApi().queryUploads(10001, 1, 10).lyrics.size());
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertEquals(0, PlaybackServiceUtil.getCurrentPosition());
    }

    @Test
    public void refusedUploadOffersLocalSaveAndLeavingAsksFirst() throws Exception {
        HostActivity a = startResult(new Properties(), "一");
        // Back on the preview page asks first; cancel keeps the page open.
        back(a, 20);
        assertTrue(shows(a, "关闭页面将丢失已制作内容，确定退出吗？"));
        click(a, "取消");
        assertTrue(top(a) instanceof LyricResultFragment);

        // Emptying the made file makes upload stop with 歌词文件为空, and that dialog offers a local
        // save: a -local.krc file derived from KrcWriter.buildFilePath() is written and recorded
        // in the database.
        Files.write(new File(path(a)).toPath(), new byte[0]);
        click(a, "上传歌词");
        waitFor(() -> shows(a, "歌词文件为空"));
        click(a, "本地保存");
        assertTrue(top(a) instanceof HostPage);
        assertTrue(new File(KrcWriter.buildFilePath().replace(".krc", "-local.krc")).isFile());
        assertNotNull(SongDbUtil.getLyricRecord(KrcWriter.buildFilePath().replace(".krc", "-local.krc")));
    }
}
