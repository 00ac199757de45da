/*
 * Drives the lyric maker's edit, tapping and correct pages inside a Robolectric host activity.
 * Each test starts the activity with settings that name the page class to open, then presses views
 * by id or by text and moves the test clock with the static HostRun helpers. The shared LYRIC
 * fixture supplies two timed lines for the correct-page tests. SongInfoHolder is the state that
 * the edit and correct pages hand on to the tapping page, and the tests read it there. Order
 * matters throughout: a page change is checked only after step() has run the queued work, and
 * waitFor is used wherever loading finishes later. The last test checks LyricCorrector's timing
 * rules directly on parsed lyrics, with no page involved.
 */
package com.zaltatro.android.lyricmaker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostExample;
import com.zaltatro.android.app.HostPage;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.lyricmaker.correct.CorrectLyricFragment;
import com.zaltatro.android.lyricmaker.correct.LyricCorrector;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.make.LyricAllContentEditFragment;
import com.zaltatro.android.lyricmaker.make.LyricMakerFragment;
import com.zaltatro.android.lyricmaker.model.SongInfoHolder;
import com.zaltatro.android.lyricmaker.upload.LyricListApi;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.dialog8.popdialogs.InputPopDialog;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
import static com.zaltatro.android.lyricmaker.RootPagesTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The make/ pages' and the correct page's jobs, opened by class from the host example, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MakePagesTest {
    /**
     * Two tag lines are followed by two timed lines in the [start,length]<offset,length,0>word
     * form. The first line splits 晴 and 空 at 400 ms, and the second holds one word for its whole
     * 1000 ms. The correct-page tests wait for the text 晴空 and 万里 and expect row begin times of
     * 1000 and 3000, so they depend on these values.
     */
    static final String LYRIC = "[ar:林一]\r\n[ti:晴空]\r\n[1000,1000]<0,400,0>晴<400,600,0>空\r\n[3000,1000]<0,1000,0>万里\r\n";

    /**
     * Builds the start settings for one page. With a lyric, RootPagesTest.withLyric supplies the
     * base set; with null, the set starts empty and the page opens with no lyric. In both cases
     * host.page holds the page class's full name.
     */
    static Properties page(Class<?> page, String lyric) throws Exception {
        Properties settings = lyric == null ? new Properties() : RootPagesTest.withLyric(lyric);
        settings.setProperty("host.page", page.getName());
        return settings;
    }

    /**
     * Casts the view with that id to an EditText, so a ClassCastException here means the id no
     * longer names a text box.
     */
    static EditText box(HostActivity a, int id) {
        return (EditText) view(a, id);
    }

    /** Presses the make/ page's record button, holds it, releases it. */
    static void tap(HostActivity a, long holdMs) {
        // holdMs is passed to HostRun.hold as the length of the press on R.id.b0, measured on the
        // stepped clock.
        hold(view(a, R.id.b0), holdMs);
    }

    /**
     * Reads the file back through LyricManager's loader, so assertions check what was written to
     * disk rather than the page's lines in memory.
     */
    static LyricData saved(String path) {
        return LyricManager.getLoader().load(path).lyricData;
    }

    // ---- 1. edit the lyric text ----

    @Test
    public void editPageOffersLyricThenClipboardNextOpensTappingHeaderIconsOpenPagesAndLeavingGoesHome() throws Exception {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("lyric", "复制的\n歌词"));
        // The clipboard is filled before the page starts, so the text is already there when the
        // page looks for it after the first prompt is answered 否.
        HostActivity a = start(page(LyricAllContentEditFragment.class, LYRIC));
        waitFor(() -> shows(a, "是否使用该歌曲的现有歌词？"));
        click(a, "否");
        waitFor(() -> shows(a, "发现最近复制的文本"));
        click(a, "确定");
        assertEquals("复制的\n歌词", box(a, R.id.aa).getText().toString());
        // R.id.ab moves on to tapping. After step(50) the tapping page must be on top, and the
        // box's text must arrive split at the newline into one entry per line.
        view(a, R.id.ab).performClick();
        step(50);
        assertTrue(top(a) instanceof LyricMakerFragment);
        assertEquals(Arrays.asList("复制的", "歌词"), SongInfoHolder.getInstance().getLyricLines());
        // 返回编辑 and then 确定 bring the test back to the edit page, where the header checks below
        // need to run.
        click(a, "返回编辑");
        click(a, "确定");

        // The song info editor saves with the title bar's right button, and the edit page must
        // then show the new song name.
        view(a, R.id.edit_button).performClick();
        step(50);
        assertTrue(top(a) instanceof SongInfoEditFragment);
        box(a, R.id.song_name_edit).setText("新歌名");
        view(a, R.id.title_right_button).performClick();
        step(50);
        assertTrue(top(a) instanceof LyricAllContentEditFragment && shows(a, "新歌名"));

        // The header icon opens a help page on top. The first back leaves it, and the second asks
        // before leaving the edit page; 退出 must then land on the home page as the only page left.
        view(a, com.zaltatro.common.R.id.host_title_right_icon).performClick();
        step(50);
        assertTrue(top(a) instanceof HostPage && shows(a, "http://help.example/apps/LyricTutorial/dist/index.html#edit"));
        back(a, 20);
        back(a, 20);
        assertTrue(shows(a, "关闭页面将会丢失已编辑的内容，确定退出吗？"));
        click(a, "退出");
        assertTrue(top(a) instanceof HostPage && shows(a, "首页"));
        assertEquals(1, a.getPages().size());
    }

    @Test
    public void nextIsRefusedWhileTheSongIsNeitherLocalNorFullyBuffered() throws Exception {
        // This page starts with no lyric. A host.buffered of 239000 with no local file means the
        // song is not fully buffered, so next must be refused with a toast and the edit page stays
        // on top.
        Properties settings = page(LyricAllContentEditFragment.class, null);
        settings.setProperty("host.buffered", "239000");
        HostActivity a = start(settings);
        box(a, R.id.aa).setText("一");
        view(a, R.id.ab).performClick();
        step(50);
        assertEquals("正在缓存歌曲，请稍候", ShadowToast.getTextOfLatestToast());
        assertTrue(top(a) instanceof LyricAllContentEditFragment);

        // A second host with buffered set to 0 but a real local file must let next through, so a
        // local file is enough on its own.
        File song = File.createTempFile("song", ".mp3");
        settings.setProperty("host.buffered", "0");
        settings.setProperty("host.file", song.getPath());
        HostActivity b = start(settings);
        box(b, R.id.aa).setText("一");
        view(b, R.id.ab).performClick();
        step(50);
        assertTrue(top(b) instanceof LyricMakerFragment);
    }

    /** The header's icon: the playing one or the paused one. */
    static boolean showsPlaying(HostActivity a) {
        // Compares the resource id the play button's drawable was made from with the playing icon;
        // any other icon, the paused one included, gives false.
        return shadowOf(((ImageView) view(a, R.id.play_button)).getDrawable()).getCreatedFromResId() == R.drawable.ic_status_playing;
    }

    @Test
    public void editAndCorrectHeadersPlayAndPauseTheSongAndShowWhich() throws Exception {
        // Both pages share this header, so the same play, pause and seek checks run on each. Only
        // the speed label differs: it is hidden on the correct page and shown on the edit page.
        for (Class<?> page : Arrays.asList(LyricAllContentEditFragment.class, CorrectLyricFragment.class)) {
            HostActivity a = start(page(page, LYRIC));
            view(a, R.id.play_button).performClick();
            step(20);
            assertTrue(PlaybackServiceUtil.isPlaying() && showsPlaying(a));
            view(a, R.id.play_button).performClick();
            step(20);
            assertFalse(PlaybackServiceUtil.isPlaying() || showsPlaying(a));
            assertEquals(page == CorrectLyricFragment.class ? View.GONE : View.VISIBLE, view(a, R.id.speed_text).getVisibility());

            View bar = view(a, R.id.song_seek_bar);
            // A down and then an up at the seek bar's centre must start playback again, even
            // though it was paused just before.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
            touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
            step(20);
            assertTrue(PlaybackServiceUtil.isPlaying() && showsPlaying(a));
        }
    }

    @Test
    public void editPageShowsTheSongItHandsThePlayer() throws Exception {
        // HostExample.prepare builds the start intent. The song is then added to its args bundle
        // before the activity is built, so the page finds it when it is created, with
        // is_from_ting_module set true alongside the kgmusic parcel.
        Intent intent = HostExample.prepare(RuntimeEnvironment.getApplication(), page(LyricAllContentEditFragment.class, null));
        KGMusic music = new KGMusic();
        music.setSongName("新歌");
        music.setSingerName("新歌手");
        music.setHash("0cc175b9c0f1b6a831c399e269772661");
        Bundle args = intent.getBundleExtra(HostActivity.EXTRA_ARGS);
        args.putBoolean("is_from_ting_module", true);
        args.putParcelable("kgmusic", music);
        HostActivity a = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitFor(() -> shows(a, "新歌") && shows(a, "新歌手"));
    }

    // ---- 2. tap the rhythm ----

    @Test
    public void tappingPagePlaysAtTheChosenSpeedAndTheEditPageShowsIt() throws Exception {
        // The guide flag is set before start, as in the other tapping test.
        CommonSettings.getInstance().setLyricMakerGuideShown(true);
        HostActivity a = start(page(LyricAllContentEditFragment.class, null));
        box(a, R.id.aa).setText("一\n二");
        view(a, R.id.ab).performClick();
        step(50);
        // One tap on the speed label changes it to 0.75x and writes a trace log line that names
        // the tapping page and the new speed.
        view(a, R.id.speed_text).performClick();
        assertEquals("0.75x", ((TextView) view(a, R.id.speed_text)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("trace").stream().anyMatch(l -> l.msg.contains("敲打节奏页, ivar1=0.75x")));
        view(a, R.id.play_button).performClick();
        // After 1000 ms of test clock at 0.75x, the play position must be about 750 ms, give or
        // take 20.
        step(1000);
        assertEquals(750, PlaybackServiceUtil.getCurrentPosition(), 20);
        // Going back to edit keeps the chosen speed, so the edit page's label must still read
        // 0.75x.
        click(a, "返回编辑");
        click(a, "确定");
        assertTrue(top(a) instanceof LyricAllContentEditFragment);
        assertEquals("0.75x", ((TextView) view(a, R.id.speed_text)).getText().toString());
    }

    @Test
    public void tappingPageEditsAndDeletesTheCurrentLineThenPreviewsAndLeavingAsks() throws Exception {
        CommonSettings.getInstance().setLyricMakerGuideShown(true);
        HostActivity a = start(page(LyricAllContentEditFragment.class, null));
        box(a, R.id.aa).setText("一\n二\n三\n四");
        view(a, R.id.ab).performClick();
        step(50);
        // The song plays for 500 ms and then the record button is held for 300 ms. That single tap
        // times the first line, so 二 is current when R.id.ay opens the line menu, and opening the
        // menu also pauses playback.
        view(a, R.id.play_button).performClick();
        step(500);
        tap(a, 300);

        view(a, R.id.ay).performClick();
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertTrue(shows(a, "修改本行歌词") && shows(a, "二"));
        click(a, "编辑");
        // The edit dialog is the first entry of HostRun.dialogs(), and its box starts with the
        // current line's text. A blank entry and an unchanged entry are each refused with their
        // own toast. Only then is 贰 accepted and the dialog closed.
        EditText input = ((InputPopDialog) HostRun.dialogs().get(0)).getEditText();
        assertEquals("二", input.getText().toString());
        input.setText(" ");
        click(a, "确定");
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("二");
        click(a, "确定");
        assertEquals("请输入新内容", ShadowToast.getTextOfLatestToast());
        input.setText("贰");
        click(a, "确定");
        assertTrue(HostRun.dialogs().isEmpty());
        assertEquals(0, PlaybackServiceUtil.getCurrentPosition()); // 500 ms before the last timed line

        view(a, R.id.play_button).performClick();
        step(500);
        tap(a, 300);
        // A second play and tap makes 三 current. Deleting it asks for confirmation before anything
        // is removed.
        view(a, R.id.ay).performClick();
        assertTrue(shows(a, "三"));
        click(a, "删除");
        assertTrue(shows(a, "删除本行歌词后将无法恢复，确定删除吗？"));
        click(a, "确定");
        view(a, R.id.ay).performClick(); // the next line is current; deleting the last finishes the one before
        assertTrue(shows(a, "四"));
        click(a, "删除");
        click(a, "确定");
        // Preview opens the result page in mode 2, at the path that KrcWriter.buildFileName gives.
        // The saved file holds only 一 and the edited 贰, because 三 and 四 were deleted.
        click(a, "预览");
        assertTrue(top(a) instanceof com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment);
        assertEquals(2, a.getTopPage().getArguments().getInt("mode"));
        String path = a.getTopPage().getArguments().getString("path");
        assertEquals(KrcWriter.buildFileName(), path);
        assertArrayEquals(new String[][]{{"一"}, {"贰"}}, saved(path).getWords());

        // Back on the tapping page, leaving asks with its own wording, which differs from the edit
        // page's, and 退出 returns to the home page.
        click(a, "返回修改");
        assertTrue(top(a) instanceof LyricMakerFragment);
        back(a, 20);
        assertTrue(shows(a, "关闭页面将丢失已制作内容，确定退出吗？"));
        click(a, "退出");
        assertTrue(top(a) instanceof HostPage && shows(a, "首页"));
    }

    // ---- 3. correct a lyric ----

    @Test
    public void correctPageMarksEditsGoesOnToTappingAndUploadsTheCorrectedLyric() throws Exception {
        // Once loading finishes, the correct page shows only the lyric's words, one line per row,
        // without tags or timings.
        HostActivity a = start(page(CorrectLyricFragment.class, LYRIC));
        EditText text = box(a, R.id.a_);
        waitFor(() -> text.getText().toString().equals("晴空\n万里"));
        // Replacing the first character must put a colour span over exactly that character, from 0
        // to 1.
        text.getText().replace(0, 1, "蓝");
        ForegroundColorSpan mark = text.getText().getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, text.getText().getSpanStart(mark));
        assertEquals(1, text.getText().getSpanEnd(mark));

        // On this page R.id.ac goes on to tapping, carrying the edited text as lines, while
        // R.id.ab is the button that offers the upload.
        view(a, R.id.ac).performClick();
        step(50);
        assertTrue(top(a) instanceof LyricMakerFragment);
        assertEquals(Arrays.asList("蓝空", "万里"), SongInfoHolder.getInstance().getLyricLines());
        click(a, "返回编辑");
        click(a, "确定");

        view(a, R.id.ab).performClick();
        assertTrue(shows(a, "是否上传歌词"));
        click(a, "上传");
        waitFor(() -> top(a) instanceof HostPage);
        assertEquals("上传成功并已保存到本地", ShadowToast.getTextOfLatestToast());
        // The server must list one upload for user 10001. The kept copy is looked up under the
        // encrypted-lyric directory in place of the maker directory; it must keep LYRIC's row
        // times of 1000 and 3000, and its database record must have upload state 2.
        assertEquals(1, new LyricListApi().queryUploads(10001, 1, 10).lyrics.size());
        String kept = KrcWriter.buildFileName().replace(PathConstants.MAKER_LYRIC_DIR, PathConstants.ENCRYPTED_LYRIC_DIR);
        assertArrayEquals(new long[]{1000, 3000}, saved(kept).getRowBeginTime());
        assertEquals(2, SongDatabaseHelper.queryByPath(kept).getUploadState());
    }

    @Test
    public void correctPageAsksBeforeLeavingAndSavesLocally() throws Exception {
        HostActivity a = start(page(CorrectLyricFragment.class, LYRIC));
        waitFor(() -> box(a, R.id.a_).length() > 0);
        // Both buttons must be enabled once the text has loaded. Back asks first, and 取消 keeps the
        // page on top.
        assertTrue(view(a, R.id.ab).isEnabled() && view(a, R.id.ac).isEnabled());
        back(a, 20);
        assertTrue(shows(a, "关闭页面将会丢失已编辑的内容，确定退出吗？"));
        click(a, "取消");
        assertTrue(top(a) instanceof CorrectLyricFragment);

        // 仅本地保存 skips the upload and returns home. It leaves exactly one made-lyric record, whose
        // path is an existing file.
        view(a, R.id.ab).performClick();
        click(a, "仅本地保存");
        assertTrue(top(a) instanceof HostPage);
        assertEquals(1, SongDatabaseHelper.getMadeLyrics().size());
        assertTrue(new File(SongDatabaseHelper.getMadeLyrics().get(0).getPath()).isFile());
    }

    // ---- the rules ----

    @Test
    public void lyricCorrectorKeepsEachLinesTimingWhereItsTextStillMatches() throws Exception {
        // start runs with empty settings so that the app is set up before LyricCorrector is used.
        start(new Properties());
        LyricData lyric = LyricManager.Loader.parse("[ar:林一]\r\n"
                + "[1000,900]<0,300,0>a <300,600,0>b\r\n"
                + "[2000,900]<0,400,0>晴<400,500,0>空\r\n"
                + "[3000,900]<0,300,0>万<300,300,0>里<600,300,0>云\r\n");
        // The assertions below show how the new text is matched to the old rows. The first row
        // keeps its words and times, and the blank line yields no row. 蓝天 takes the two word slots
        // of 晴空 along with their times. 万新新云 keeps 万 at 0 and 云 at 600, while each 新 gets 1 ms
        // starting where 万 ends, at 300 and then 301. The added 新行 starts at 3900, where the row
        // before it ends (3000 + 900), with zero lengths. The ar tag carries over.
        String path = new LyricCorrector(lyric).correctLyric(" a b\n\n蓝天\n万新新云\n新行\n");
        LyricData out = saved(path);
        assertEquals("林一", out.getTag("ar"));
        assertArrayEquals(new long[]{1000, 2000, 3000, 3900}, out.getRowBeginTime());
        assertArrayEquals(new long[]{900, 900, 900, 0}, out.getRowDelayTime());
        assertArrayEquals(new String[]{"a ", "b"}, out.getWords()[0]);
        assertArrayEquals(new long[]{0, 300}, out.getWordBeginTime()[0]);
        assertArrayEquals(new long[]{0, 400}, out.getWordBeginTime()[1]);
        assertArrayEquals(new long[]{400, 500}, out.getWordDelayTime()[1]);
        assertArrayEquals(new long[]{0, 300, 301, 600}, out.getWordBeginTime()[2]);
        assertArrayEquals(new long[]{300, 1, 1, 300}, out.getWordDelayTime()[2]);
        assertArrayEquals(new long[]{0, 0}, out.getWordDelayTime()[3]);

        // This lyric has a tag line and no timed rows, which tests the case where no row comes
        // before the added one.
        LyricData none = saved(new LyricCorrector(LyricManager.Loader.parse("[ar:林一]\r\n")).correctLyric("新行"));
        assertArrayEquals(new long[]{0}, none.getRowBeginTime()); // with no line before it, an added line starts at 0
    }
}
