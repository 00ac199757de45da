/*
 * Checks the host example's first screen: with host.song and host.singer set, HostRun.start opens
 * the lyric edit page. Once its 编辑歌词 title appears, the screen's texts must include both names,
 * and the list of texts is used as the failure message.
 */
package com.zaltatro.android.lyricmaker;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void hostExampleOpensTheEditPageForThePlayingSong() {
        Properties settings = new Properties();
        settings.setProperty("host.song", "晴空");
        settings.setProperty("host.singer", "林一");
        Activity activity = HostRun.start(settings);
        HostRun.until(() -> HostRun.texts(activity).contains("编辑歌词"));
        List<String> texts = HostRun.texts(activity);
        assertTrue(texts.toString(), texts.contains("编辑歌词"));
        assertTrue(texts.toString(), texts.contains("晴空"));
        assertTrue(texts.toString(), texts.contains("林一"));
    }
}
