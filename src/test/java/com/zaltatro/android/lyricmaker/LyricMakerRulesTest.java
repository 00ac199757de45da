/*
 * Robolectric tests of the rules under the root pages, driven through RootPagesTest's start
 * helpers and the main looper clock. The engine test times words by stepping the clock between
 * advance and pause, and checks skipping and seeking. It then saves and reads the file back
 * through the framework LyricManager loader. The others cover finishing a seek with no listener,
 * the vibrate switch's phone checks, and the upload refusals.
 */
package com.zaltatro.android.lyricmaker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.lyricmaker.editor.LyricEditor;
import com.zaltatro.android.lyricmaker.export.KrcWriter;
import com.zaltatro.android.lyricmaker.export.LyricMaker;
import com.zaltatro.android.lyricmaker.model.LyricTrack;
import com.zaltatro.android.lyricmaker.upload.LyricListApi;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static com.zaltatro.android.lyricmaker.HostRun.click;
import static com.zaltatro.android.lyricmaker.HostRun.step;
import static com.zaltatro.android.lyricmaker.HostRun.top;
import static com.zaltatro.android.lyricmaker.HostRun.view;
import static com.zaltatro.android.lyricmaker.RootPagesTest.start;
import static com.zaltatro.android.lyricmaker.RootPagesTest.startResult;
import static com.zaltatro.android.lyricmaker.RootPagesTest.startTapping;
import static com.zaltatro.android.lyricmaker.RootPagesTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the root pages' jobs rest on: the timing engine, the .krc file, the vibrate switch, the upload checks. */
@RunWith(RobolectricTestRunner.class)
public class LyricMakerRulesTest {
    /**
     * Packs the row start and one word's getStartTime and getEndTime into one array, so a single
     * assertArrayEquals covers all three.
     */
    private static long[] times(LyricTrack line, int word) {
        return new long[]{line.getLineStart(), line.getLine(word).getStartTime(), line.getLine(word).getEndTime()};
    }

    @Test
    public void engineTimesPressesSeeksAndWritesLinesTheLoaderReadsBack() {
        Properties settings = new Properties();
        settings.setProperty("host.song", "晴空");
        settings.setProperty("host.singer", "林一");
        // The song and singer settings are what later come back as the ti and ar tags of the saved
        // file.
        start(settings);
        PlaybackServiceUtil.play();
        int[] finished = new int[1];
        LyricMaker maker = new LyricMaker();
        maker.setListener(() -> finished[0]++);
        maker.setLines(Arrays.asList("一二", "三", "四 five"));
        List<LyricTrack> lines = maker.getLines();
        step(1000);
        // advance at 1000 starts row 0, and the second advance at 1500 starts its word 1, 500 into
        // the row. The pause at 1800 gives that word 300, so the maker spans 1000 to 1800.
        maker.advance();
        step(400);
        maker.pause();
        step(100);
        maker.advance();
        step(300);
        maker.pause();
        assertArrayEquals(new long[]{1000, 500, 300}, times(lines.get(0), 1));
        assertEquals(1000, maker.getStartTime());
        assertEquals(1800, maker.getEndTime());

        step(2000); // skipping to the last row spreads 3800 - 1800 over the skipped words (2 + 1)
        // The false return and row 1's single word of 666 (2000 / 3, rounded down) are both
        // checked before timing resumes.
        assertFalse(maker.seekTo(2));
        assertArrayEquals(new long[]{1800, 0, 666}, times(lines.get(1), 0));
        step(200);
        // advance at 4000 starts row 2. Advancing straight after the pause at 4200 starts word 1
        // 200 into the row, and the pause at 4500 gives it 300.
        maker.advance();
        step(200);
        maker.pause();
        maker.advance();
        step(300);
        maker.pause();
        assertArrayEquals(new long[]{4000, 200, 300}, times(lines.get(2), 1));
        assertTrue(maker.isFinished());
        // The listener fired exactly once, when the last word of the last row was timed.
        assertEquals(1, finished[0]);
        maker.save();

        LyricData read = LyricManager.getLoader().load(KrcWriter.buildFilePath()).lyricData;
        assertEquals("晴空", read.getTag("ti"));
        assertEquals("林一", read.getTag("ar"));
        // The row "四 five" is split into "四 " and "five", with the space kept on the first word.
        assertArrayEquals(new String[]{"四 ", "five"}, read.getWords()[2]);
        assertArrayEquals(new long[]{1000, 1800, 4000}, read.getRowBeginTime());
        // a gap under a second is closed ("一" lasts until "二"); before a longer gap and at the end a word lasts 1 s
        assertArrayEquals(new long[]{500, 300}, read.getWordDelayTime()[0]);
        assertArrayEquals(new long[]{200, 1000}, read.getWordDelayTime()[2]);
        // Each row length is the sum of its words: 500 + 300 = 800, row 1's one word is stretched
        // to 1000, and 200 + 1000 = 1200.
        assertArrayEquals(new long[]{800, 1000, 1200}, read.getRowDelayTime());

        // seekTo returns true when it moves back onto timed rows, and row 0's start of 1000 is
        // kept.
        assertTrue("back to a timed row clears it and the rows after", maker.seekTo(1));
        assertFalse(maker.isFinished() || lines.get(1).hasLineStart() || lines.get(2).hasLineStart());
        assertEquals(1000, maker.getStartTime());
    }

    @Test
    public void bothEnginesFinishASeekToTheEndWithNoListenerSet() {
        start(new Properties());
        LyricMaker maker = new LyricMaker();
        maker.setLines(Arrays.asList("一"));
        // On a one-row list, seeking to index 1 is the end itself. Both engines must then report
        // finished without a listener set.
        maker.seekTo(1);
        assertTrue(maker.isFinished());
        LyricEditor editor = new LyricEditor();
        editor.loadLines(Arrays.asList("一"));
        editor.seekTo(1);
        assertTrue(editor.isFinished());
    }

    @Test
    public void vibrateSwitchTurnsOnOnlyWhenThePhoneVibratesAndThenTapsVibrate() {
        // startTapping opens the tapping page with the single row "一二".
        HostActivity a = startTapping(new Properties(), "一二");
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        view(a, R.id.vibrate_switch).performClick();
        // Before either phone setting allows vibration, the switch refuses.
        assertEquals("打开振动失败，请打开手机振动功能", ShadowToast.getTextOfLatestToast());
        Settings.System.putInt(a.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
        view(a, R.id.vibrate_switch).performClick();
        assertEquals("已开启点击震动", ShadowToast.getTextOfLatestToast());
        step(500);
        // Turning the switch on does not vibrate by itself; only a tap does.
        assertFalse(shadowOf(vibrator).isVibrating());
        tap(a, 50);
        assertTrue(shadowOf(vibrator).isVibrating());
        view(a, R.id.vibrate_switch).performClick();
        assertEquals("已关闭点击震动", ShadowToast.getTextOfLatestToast());

        ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(a.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        view(a, R.id.vibrate_switch).performClick();
        assertEquals("已开启点击震动", ShadowToast.getTextOfLatestToast());

        // The no-vibrator shadow is set before page b starts, so b hides the whole switch row.
        shadowOf(vibrator).setHasVibrator(false);
        HostActivity b = startTapping(new Properties(), "一");
        assertEquals(android.view.View.GONE, view(b, R.id.vibrate_switch_layout).getVisibility());
    }

    @Test
    public void uploadIsRefusedWithoutNetworkOfflineSignedOutOrWithoutTheFile() throws Throwable {
        // startResult reaches the result page for a one-row lyric.
        HostActivity a = startResult(new Properties(), "一");
        // The no-network toast text differs per page, so it is passed in, and the tap is a click
        // on the text 上传歌词.
        HostRun.uploadRefusedUntilOnlineAndSignedIn(a, "网络不可用，请检查网络设置", () -> click(a, "上传歌词"));
        // Deleting the saved krc makes the next upload fail the file check.
        assertTrue(new File(RootPagesTest.path(a)).delete());
        click(a, "上传歌词");
        assertEquals("歌词文件损坏，请重新制作", ShadowToast.getTextOfLatestToast());

        step(500);
        // After the clock moves on, the page is still the result page with no dialog. User 10001
        // has no uploads, so no refused attempt reached the server.
        assertTrue(top(a) instanceof LyricResultFragment);
        assertTrue(HostRun.dialogs().isEmpty());
        assertEquals(0, new LyricListApi().queryUploads(10001, 1, 10).lyrics.size());
    }
}
