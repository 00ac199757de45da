// Stand-in for the host app's playback service: a current song and a clock that advances while playing;
// play, pause, stop, seek and song changes broadcast the intents the pages listen for.
package com.zaltatro.framework.service.util;

import android.content.Intent;
import android.os.SystemClock;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.filemanager.entity.KGFile;

public class PlaybackServiceUtil {
    public static final String PLAY_STATE_CHANGED = "com.zaltatro.android.music.playstatechanged";
    public static final String META_CHANGED = "com.zaltatro.android.music.metachanged";

    private static KGSong song;
    private static boolean playing;
    private static long basePosition;
    private static long startedAt;
    private static KGSong savedSong;
    private static long savedPosition;
    private static boolean savedPlaying;

    /** Makes the song current, stopped at its start, and tells the listeners. */
    public static void setCurrentSong(KGSong newSong) {
        song = newSong;
        playing = false;
        basePosition = 0;
        BroadcastUtil.sendBroadcast(new Intent(META_CHANGED));
    }

    public static KGSong getCurrentSong() {
        return song;
    }

    public static void play() {
        if (song != null && !playing) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
            notifyPlayState();
        }
    }

    public static void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            notifyPlayState();
        }
    }

    public static void stop() {
        basePosition = 0;
        if (playing) {
            playing = false;
            notifyPlayState();
        }
    }

    public static void seekTo(int position) {
        seek(position);
    }

    public static void seek(int position) {
        basePosition = Math.max(0, Math.min(position, getDuration()));
        startedAt = SystemClock.elapsedRealtime();
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static long getCurrentPosition() {
        long position = basePosition + (playing ? SystemClock.elapsedRealtime() - startedAt : 0);
        return Math.min(position, getDuration());
    }

    public static long getDuration() {
        return song == null ? 0 : song.getDuration();
    }

    public static String getTrackName() {
        return song == null ? "" : song.getName();
    }

    public static String getArtistName() {
        return song == null ? "" : song.getSinger();
    }

    public static String getDisplayName() {
        return song == null ? "" : song.getDisplayName();
    }

    public static String getPlayingHashvalue() {
        return song == null ? "" : song.getHash();
    }

    public static String getCurrentHashvalue() {
        return getPlayingHashvalue();
    }

    /** The hash of the file being played; the stand-in plays one quality, so it is the song's hash. */
    public static String getHashvalue() {
        return getPlayingHashvalue();
    }

    /** The quality being played: the stand-in plays the normal one. */
    public static int getCurrentPlayQuality() {
        return 0;
    }

    public static long getCurrentSongId() {
        return song == null ? 0 : song.getSongId();
    }

    public static KGFile getInnerKGFile() {
        return song == null ? null : new KGFile(song.getFilePath());
    }

    /** Saves the play queue (the current song and position) before the lyric maker takes the player. */
    public static void savePlayQueue(boolean keepPlaying) {
        savedSong = song;
        savedPosition = getCurrentPosition();
        savedPlaying = playing;
        if (!keepPlaying) {
            pause();
        }
    }

    public static void onPlayQueueSaved() {
    }

    /** Puts back the saved song, position and play state. */
    public static void recoverPlayQueue() {
        if (savedSong != null) {
            if (savedSong != song) {
                setCurrentSong(savedSong);
            }
            seek((int) savedPosition);
            if (savedPlaying) {
                play();
            } else {
                pause();
            }
            savedSong = null;
        }
    }

    public static void onPlayQueueRecovered() {
    }

    private static void notifyPlayState() {
        BroadcastUtil.sendBroadcast(new Intent(PLAY_STATE_CHANGED));
    }
}
