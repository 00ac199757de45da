// Stand-in for the host app's start: registers the module, sets the player's song and the signed-in user,
// and gives the intent that opens a page, as the host's player does when the user opens the lyric maker.
package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.plugin.LyricMakerModule;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.module.FragmentRouter;
import com.zaltatro.framework.server.LyricServer;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class HostExample {
    /**
     * Settings, each with a default: host.page (a registered key, the end of one such as
     * "LyricResultFragment", or a page class name), host.song, host.singer, host.length (ms), host.hash,
     * host.lyric (a .krc file of the song), host.file (the song's file; when it is not on the device the
     * song comes from the net), host.buffered (ms of it cached, default all), host.user (user id, 0 for signed out). The lyric server stand-in is
     * started on a free loopback port, storing in the app's files, and the server address setting points at it.
     */
    public static Intent prepare(Context context, Properties settings) {
        LyricMakerModule.registerFragmentAndActivity();
        try {
            int port = LyricServer.start(new File(context.getFilesDir(), "lyric-server"));
            CommonSettings.prefs().edit().putInt(AppConfigKeys.LYRIC_SERVER_PORT.name, port).apply();
        } catch (IOException e) {
            throw new IllegalStateException("lyric server stand-in did not start", e);
        }
        KGSong song = new KGSong(settings.getProperty("host.song", "示例歌曲"),
                settings.getProperty("host.singer", "示例歌手"),
                settings.getProperty("host.hash", "5d41402abc4b2a76b9719d911017c592"),
                Long.parseLong(settings.getProperty("host.length", "240000")),
                settings.getProperty("host.file", "/music/example.mp3"));
        song.setLyricPath(settings.getProperty("host.lyric"));
        song.setBufferedDuration(Long.parseLong(settings.getProperty("host.buffered", String.valueOf(song.getDuration()))));
        PlaybackServiceUtil.setCurrentSong(song);
        PlaybackServiceUtil.setPlaySpeed(1f);
        int user = Integer.parseInt(settings.getProperty("host.user", "10001"));
        if (user > 0) {
            UserEnvironment.signIn(user, "示例用户");
        } else {
            UserEnvironment.signOut();
        }
        String page = settings.getProperty("host.page", "@LyricAllContentEditFragment");
        String key = FragmentRouter.getInstance().findKey(page);
        Bundle args = new Bundle();
        args.putBoolean("is_from_player", true);
        args.putString("page_path", "播放页");
        if (song.getLyricPath() != null) {
            args.putString("path", song.getLyricPath());
        }
        return new Intent(context, HostActivity.class)
                .putExtra(HostActivity.EXTRA_PAGE, key != null ? key : page)
                .putExtra(HostActivity.EXTRA_ARGS, args);
    }
}
