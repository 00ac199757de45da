/*
 * Robolectric tests of the lyric result page in translation mode, each reached through
 * BPages.preview with one or two translated rows. They check that an incomplete translation plays
 * but cannot upload, and that a complete one uploads and saves. They also cover the ordered upload
 * refusals, the local save offered on a server refusal, and the back paths with their confirm
 * dialog. The last includes a page closed while its io work is held.
 */
package com.zaltatro.android.lyricmaker;

import android.app.Fragment;
import android.os.Handler;

import com.zaltatro.android.app.HostActivity;
import com.zaltatro.android.app.HostPage;
import com.zaltatro.android.lyricmaker.editor.KrcWriter;
import com.zaltatro.android.lyricmaker.lyricresult.LyricResultFragment;
import com.zaltatro.android.lyricmaker.translate.TranslateLyricFragment;
import com.zaltatro.android.lyricmaker.upload.LyricListApi;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.database.SongDatabaseHelper;
import com.zaltatro.framework.lyric.record.LyricRecord;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;

import static com.zaltatro.android.lyricmaker.HostRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LyricResultModesTest {
    /**
     * The saved copy's path is the maker file path with the maker lyric folder swapped for the
     * encrypted one. String.replace swaps every occurrence.
     */
    private static String savedCopy() {
        return KrcWriter.buildFileName().replace(PathConstants.MAKER_LYRIC_DIR, PathConstants.ENCRYPTED_LYRIC_DIR);
    }

    @Test
    public void incompleteTranslationPlaysInStepButCannotBeUploaded() throws Exception {
        // Only the first of the lyric's two rows gets a translation.
        HostActivity activity = BPages.preview("First line");
        assertTrue(HostRun.texts(activity).contains("翻译未全部完成，不能上传"));
        assertFalse(activity.findViewById(R.id.lym_button_upload_lyric).isEnabled());
        assertTrue(((LyricResultFragment) activity.getTopPage()).isTranslated());
        NewLyricView lyricView = (NewLyricView) activity.findViewById(R.id.lym_lyric_view);
        // Rows follow BPages.LYRIC's times: row 0 runs 0–2000, so 500 later it is still current,
        // and 2000 after that row 1 is.
        assertTrue(HostRun.until(() -> PlaybackServiceUtil.isPlaying() && lyricView.getCurrentLine() == 0));
        HostRun.step(500);
        assertEquals(0, lyricView.getCurrentLine());
        HostRun.step(2000);
        assertEquals(1, lyricView.getCurrentLine());
        click(activity, R.id.lym_button_make_lyric); // 继续完成
        assertEquals(TranslateLyricFragment.class, activity.getTopPage().getClass());
        // Leaving for the translate page stops playback.
        assertFalse(PlaybackServiceUtil.isPlaying());
    }

    @Test
    public void completeTranslationIsUploadedSavedAndLeft() throws Exception {
        HostActivity activity = BPages.preview("First line", "Second line");
        click(activity, R.id.lym_button_upload_lyric);
        // After the upload the page leaves to a HostPage, and the toast says it was also saved
        // locally.
        assertTrue(HostRun.until(() -> activity.getTopPage() instanceof HostPage));
        assertEquals("上传成功并已保存到本地", ShadowToast.getTextOfLatestToast());
        // The newest upload for the signed-in user carries the host's example song name.
        assertEquals("示例歌曲", new LyricListApi().queryUploads(UserEnvironment.getUserId(), 1, 10).lyrics.get(0).getSongName());
        LyricRecord record = SongDatabaseHelper.queryLyricRecord(savedCopy());
        // A completed upload leaves upload state 2 on the saved copy's record; a local-only save
        // later gives 4.
        assertEquals(2, record.getUploadState());
        assertTrue(new File(savedCopy()).isFile());
    }

    /** Network, online mode, sign-in and the file are checked in turn; a refusal by the server offers a local save. */
    @Test
    public void uploadIsRefusedUntilEveryCheckPasses() throws Throwable {
        HostActivity activity = BPages.preview("First line", "Second line");
        HostRun.uploadRefusedUntilOnlineAndSignedIn(activity, "网络错误，请重试",
                () -> click(activity, R.id.lym_button_upload_lyric));
        File lyric = new File(KrcWriter.buildFileName());
        // The bytes are kept so the file can be restored before the local save.
        byte[] bytes = Files.readAllBytes(lyric.toPath());
        lyric.delete();
        click(activity, R.id.lym_button_upload_lyric);
        assertEquals("歌词文件损坏，请重新制作", ShadowToast.getTextOfLatestToast());
        // A missing file gives only a toast and no dialog.
        assertNull(BPages.dialog());
        Files.write(lyric.toPath(), new byte[0]); // the server refuses an empty lyric
        click(activity, R.id.lym_button_upload_lyric);
        // The server's refusal arrives asynchronously as a dialog whose text is the server's
        // message.
        assertTrue(HostRun.until(() -> BPages.dialog() != null));
        assertEquals("歌词文件为空", BPages.dialog().getContentTextView().getText().toString());
        // Nothing was stored for user 10001.
        assertEquals(0, new LyricListApi().queryUploads(10001, 1, 10).lyrics.size());
        // With the bytes restored, the local save finds a valid file.
        Files.write(lyric.toPath(), bytes);
        BPages.dialog().getPositiveButton().performClick(); // 本地保存
        HostRun.idle();
        assertEquals(4, SongDatabaseHelper.queryLyricRecord(savedCopy()).getUploadState());
        assertEquals(HostPage.class, activity.getTopPage().getClass());
    }

    @Test
    public void backToEditReturnsAndLeavingAsksFirst() throws Exception {
        HostActivity activity = BPages.preview("First line", "Second line");
        HostRun.back(activity);
        assertEquals("关闭页面将丢失已翻译内容，确定退出吗？", BPages.dialog().getContentTextView().getText().toString());
        // The negative button keeps the result page open.
        BPages.dialog().getNegativeButton().performClick();
        HostRun.idle();
        assertEquals(LyricResultFragment.class, activity.getTopPage().getClass());
        click(activity, R.id.lym_button_make_lyric); // 返回修改
        assertEquals(TranslateLyricFragment.class, activity.getTopPage().getClass());
        // Holding io keeps the preview page's lyric load pending, so the page can be closed before
        // it finishes.
        TestScheduler io = HostRun.holdIo();
        try {
            click(activity, R.id.lym_button_preview_translate_lyric);
            Fragment closed = activity.getTopPage();
            activity.finishPage(closed); // closed while its lyric loads
            io.triggerActions();
            // The held work runs on a page already closed, and step(200) gives any delayed message
            // time to be posted. The closed page's handler must then hold no message 1001.
            HostRun.step(200);
            assertFalse(ReflectionHelpers.<Handler>getField(closed, "handler").hasMessages(1001)); // no lyric tick
        } finally {
            // The reset sits in finally, so later steps and tests get the normal io scheduler even
            // when an assertion fails.
            RxJavaHooks.reset();
        }
        click(activity, R.id.lym_button_preview_translate_lyric);
        HostRun.back(activity);
        // Confirming the leave dialog goes to HostPage and leaves no record for the saved copy.
        BPages.dialog().getPositiveButton().performClick();
        HostRun.idle();
        assertEquals(HostPage.class, activity.getTopPage().getClass());
        assertNull(SongDatabaseHelper.queryLyricRecord(savedCopy()));
    }
}
