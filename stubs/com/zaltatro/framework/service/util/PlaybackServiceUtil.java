// Stand-in for the host app's playback service: a current song and a clock that advances while playing;
// play, pause, stop, seek and song changes broadcast the intents the pages listen for. The clock runs at the play speed.
package com.zaltatro.framework.service.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.filemanager.entity.KGFile;

public class PlaybackServiceUtil {
    public static final String PLAY_STATE_CHANGED = "com.zaltatro.android.music.playstatechanged";
    public static final String META_CHANGED = "com.zaltatro.android.music.metachanged";
    public static final String INSERT_SUCCESS = "android.intent.action.ACTION_PLAYER_INSER_SECESS";

    private static KGSong song;
    private static boolean playing;
    private static long basePosition;
    private static long startedAt;
    private static float playSpeed = 1f;
    private static boolean lyricAutoLoad = true;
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

    public static String getCurrentSongKey() {
        return song == null ? null : song.getSongKey();
    }

    /** Makes the song current (telling the listeners) and plays it. */
    public static void playSong(Context context, KGSong newSong, boolean playNow, String pagePath, Object playDelegate) {
        if (newSong != song) {
            setCurrentSong(newSong);
        }
        if (playNow) {
            play();
        }
    }

    /** Plays the first of the songs; hands on to playSong. A song the player has (same hash) keeps its length and file. */
    public static void playAll(Context context, KGMusic[] musics, boolean playNow, String pagePath, Object playDelegate) {
        KGMusic m = musics[0];
        boolean known = song != null && song.getHash().equals(m.getHash());
        playSong(context, new KGSong(m.getSongName(), m.getSingerName(), m.getHash(),
                m.getDuration() > 0 || !known ? m.getDuration() : song.getDuration(), known ? song.getFilePath() : ""),
                playNow, pagePath, playDelegate);
    }

    /**
     * Plays the songs, on behalf of the page the initiator names. As the host's player service, it does so once the
     * caller's turn is over, then tells the listeners that the insert succeeded.
     */
    public static void insertPlay(final Context context, final KGMusic[] musics, final boolean playNow,
                                  final com.zaltatro.common.player.manager.Initiator initiator, final Object feesDelegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playAll(context, musics, playNow, initiator.getPageKey(), feesDelegate);
                BroadcastUtil.sendBroadcast(new Intent(INSERT_SUCCESS));
            }
        });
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
        basePosition = Math.max(0, getDuration() > 0 ? Math.min(position, getDuration()) : position);
        startedAt = SystemClock.elapsedRealtime();
    }

    /** The clock goes on from where it is at the new speed (1 is normal). */
    public static void setPlaySpeed(float speed) {
        basePosition = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        playSpeed = speed;
    }

    public static float getPlaySpeed() {
        return playSpeed;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static long getCurrentPosition() {
        long position = basePosition + (playing ? (long) ((SystemClock.elapsedRealtime() - startedAt) * playSpeed) : 0);
        return getDuration() > 0 ? Math.min(position, getDuration()) : position;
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

    /** The stand-in keys its songs by hash. */
    public static String getCurrentMusicId() {
        return getCurrentSongKey();
    }

    public static String getCurrentFilePath() {
        return song == null ? null : song.getFilePath();
    }

    /** A song from the net is ready to play once it is set. */
    public static boolean isNetPlayReady() {
        return song != null;
    }

    /** How much of the song (ms) the player has cached. */
    public static long getBufferedDuration() {
        return song == null ? 0 : song.getBufferedDuration();
    }

    /** The host's player records which page drives it (statistics); the stand-in keeps no statistics. */
    public static void setPlayerScene(int scene) {
    }

    public static long getCurrentSongId() {
        return song == null ? 0 : song.getSongId();
    }

    public static KGFile getInnerKGFile() {
        return song == null ? null : new KGFile(song.getFilePath());
    }

    public static String getCurrentHash() {
        return getPlayingHashvalue();
    }

    public static String getCurrentHashValue() {
        return getPlayingHashvalue();
    }

    public static String getCurrentDisplayName() {
        return getDisplayName();
    }

    public static String getCurrentArtistName() {
        return getArtistName();
    }

    public static String getCurrentTrackName() {
        return getTrackName();
    }

    public static long getCurrentDuration() {
        return getDuration();
    }

    public static KGFile getCurrentKGFile() {
        return getInnerKGFile();
    }

    public static String getCurrentAlbumKey() {
        return getCurrentHashvalue();
    }

    public static long getMixId() {
        return getCurrentSongId();
    }

    public static long getCurrentAudioId() {
        return getCurrentSongId();
    }

    /** The stand-in plays every song from its own source (no alternate source), as the net player does. */
    public static int getCurrentSourceValue() {
        return 0;
    }

    public static String getCurrentSourceId() {
        return "";
    }

    public static int getPlayType() {
        return 0;
    }

    public static String getLocalFileName() {
        return song == null ? "" : new java.io.File(song.getFilePath()).getName();
    }

    /**
     * The host's player shows and loads the song's lyric, and the lyric maker holds that back while it is open. The
     * stand-in player shows no lyric, so these have nothing to do.
     */
    public static void suspendLyricDisplay() {
    }

    public static void resumeLyricDisplay() {
    }

    public static void setLyricAutoLoad(boolean autoLoad) {
        lyricAutoLoad = autoLoad;
    }

    public static boolean isLyricAutoLoad() {
        return lyricAutoLoad;
    }

    public static void notifyLyricMakerEntered() {
    }

    public static void notifyLyricMakerExited() {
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
