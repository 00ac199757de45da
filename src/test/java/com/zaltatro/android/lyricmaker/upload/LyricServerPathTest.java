package com.zaltatro.android.lyricmaker.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.lyricmaker.mylyric.entity.UploadLyricBean;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.common.lyric.LyricDownloadParams;
import com.zaltatro.framework.lyric.LyricDownloader;
import com.zaltatro.framework.server.LyricServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upload, list and download through the module's network classes against the lyric server started here. */
@RunWith(RobolectricTestRunner.class)
public class LyricServerPathTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        int port = LyricServer.start(tmp.newFolder("server"));
        PreferenceManager.getDefaultSharedPreferences(KGCommonApplication.getContext()).edit()
                .putString(AppConfigKeys.LYRIC_SERVER_PORT.name, String.valueOf(port)).commit();
    }

    private String lyricFile(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void uploadedLyricsAreListedNewestFirstAndWaiting() throws Exception {
        UploadApi api = new UploadApi();
        assertTrue(api.uploadLyric(7, 0, "h1", 1000, "f1", "歌手", "第一首", lyricFile("[0,1]<0,1,0>a"), 0).isSuccess());
        assertTrue(api.uploadLyric(7, 0, "h2", 1000, "f2", "歌手", "第二首", lyricFile("[0,1]<0,1,0>b"), 0).isSuccess());
        LyricListApi.ListResult page1 = new LyricListApi().queryUploads(7, 1, 1);
        LyricListApi.ListResult page2 = new LyricListApi().queryUploads(7, 2, 1);
        assertTrue(page1.isSuccess());
        assertEquals("第二首", page1.lyrics.get(0).getSongName());
        assertEquals("第一首", page2.lyrics.get(0).getSongName());
        assertEquals(1, page2.lyrics.get(0).getStateCode()); // waiting for review
        assertEquals(0, new LyricListApi().queryUploads(8, 1, 10).lyrics.size());
    }

    @Test
    public void downloadGivesTheUploadedBytes() throws Exception {
        String path = lyricFile("[0,2000]<0,500,0>歌<500,500,0>词");
        assertTrue(new LyricUploader().upload(9, 0, "h", 2000, "f", "歌手", "歌", path, 0).isSuccess());
        UploadLyricBean bean = new LyricListApi().queryUploads(9, 1, 10).lyrics.get(0);
        LyricDownloadParams params = new LyricDownloadParams();
        params.setLyricId(bean.getKrcId());
        params.setLyricKey(bean.getAccKey());
        LyricDownloader downloader = new LyricDownloader(params, true);
        downloader.download();
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(new File(downloader.getSavePath()).toPath()));
    }

    @Test
    public void uploadOfMissingFileFailsWithServerMessage() {
        UploadApi.UploadResult result = new UploadApi().uploadLyric(7, 0, "h", 1000, "f", "歌手", "歌", "/no/such.krc", 0);
        assertFalse(result.isSuccess());
        assertEquals("歌词文件为空", result.failInfo);
    }

    @Test
    public void serverErrorReachesCallerAsFailure() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(KGCommonApplication.getContext()).edit()
                .putString(AppConfigKeys.LYRIC_APP_KEY.name, "wrong").commit();
        LyricUploader.UploadResult result = new LyricUploader().upload(7, 0, "h", 1000, "f", "歌手", "歌", lyricFile("a"), 0);
        assertFalse(result.isSuccess());
        assertEquals("签名错误", result.failInfo);
    }
}
