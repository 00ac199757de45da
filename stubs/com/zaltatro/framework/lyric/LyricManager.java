// Stand-in for the host app's lyric engine: reads .krc files ("krc1", then the deflated text XORed with
// LyricCrypto.KEY_TABLE), parses their [start,length]<offset,duration,0>word lines, and drives a lyric view.
package com.zaltatro.framework.lyric;

import com.jcraft.jzlib.DataZipUtil;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricManager {
    private static final LyricManager instance = new LyricManager();
    private static final Loader loader = new Loader();
    private NewLyricView lyricView;
    private boolean following;

    public static LyricManager getInstance() {
        return instance;
    }

    public static Loader getLoader() {
        return loader;
    }

    public static Loader getLyricLoader() {
        return getLoader();
    }

    /** The lyric of the playing song, or null when it has none. */
    public LyricData getCurrentLyricData() {
        KGSong song = PlaybackServiceUtil.getCurrentSong();
        if (song == null || song.getLyricPath() == null) {
            return null;
        }
        return loader.load(song.getLyricPath()).lyricData;
    }

    public LyricLoadResult loadLyric(String path) {
        return loader.load(path);
    }

    public void setLyricView(NewLyricView view) {
        lyricView = view;
    }

    public void bindView(NewLyricView view) {
        setLyricView(view);
    }

    public LyricLoadResult loadLyricResult(String path) {
        return loadLyric(path);
    }

    public void setLyricData(LyricData data) {
        showLyric(data);
    }

    /** Marks the line playing at the position at once (the page drives the position itself). */
    public void setPosition(long position) {
        if (lyricView != null) {
            lyricView.setPosition(position);
        }
    }

    public void refresh() {
        if (lyricView != null) {
            lyricView.invalidate();
        }
    }

    public void recycle() {
        release();
    }

    public void clear() {
        release();
    }

    /** Hands the lyric to the view, on the view's thread. */
    public void showLyric(final LyricData data) {
        final NewLyricView view = lyricView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setLyricData(data);
                }
            });
        }
    }

    public void seekTo(long position) {
        if (lyricView != null && following) {
            lyricView.setPosition(position);
        }
    }

    public void start() {
        following = true;
    }

    public void pause() {
        following = false;
    }

    public void release() {
        following = false;
        lyricView = null;
    }

    public static class Loader {
        private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
        private static final Pattern WORD = Pattern.compile("<(\\d+),(\\d+),\\d+>([^<]*)");
        private static final Pattern TAG = Pattern.compile("^\\[([a-z]+):(.*)\\]$");

        public LyricLoadResult load(String path) {
            try {
                return new LyricLoadResult(parse(decode(Files.readAllBytes(new File(path).toPath()))));
            } catch (Exception e) {
                return new LyricLoadResult(null);
            }
        }

        public LyricLoadResult loadFromFile(String path) {
            return load(path);
        }

        /** The text of a .krc file. */
        public static String decode(byte[] file) throws Exception {
            if (file.length < 4 || file[0] != 'k' || file[1] != 'r' || file[2] != 'c' || file[3] != '1') {
                throw new IllegalArgumentException("not a krc file");
            }
            byte[] data = new byte[file.length - 4];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (file[i + 4] ^ LyricCrypto.KEY_TABLE[i % 16]);
            }
            return new String(DataZipUtil.unZip(data), StandardCharsets.UTF_8);
        }

        public static LyricData parse(String text) {
            Map<String, String> tags = new LinkedHashMap<>();
            List<String[]> words = new ArrayList<>();
            List<long[]> rows = new ArrayList<>();
            List<long[]> begins = new ArrayList<>();
            List<long[]> delays = new ArrayList<>();
            for (String raw : text.split("\r?\n")) {
                String line = raw.trim();
                Matcher m = LINE.matcher(line);
                if (m.matches()) {
                    List<String> lineWords = new ArrayList<>();
                    List<Long> lineBegins = new ArrayList<>();
                    List<Long> lineDelays = new ArrayList<>();
                    Matcher w = WORD.matcher(m.group(3));
                    while (w.find()) {
                        lineBegins.add(Long.parseLong(w.group(1)));
                        lineDelays.add(Long.parseLong(w.group(2)));
                        lineWords.add(w.group(3));
                    }
                    rows.add(new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2))});
                    words.add(lineWords.toArray(new String[0]));
                    begins.add(toArray(lineBegins));
                    delays.add(toArray(lineDelays));
                } else {
                    Matcher t = TAG.matcher(line);
                    if (t.matches()) {
                        tags.put(t.group(1), t.group(2));
                    }
                }
            }
            long[] rowBegin = new long[rows.size()];
            long[] rowDelay = new long[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                rowBegin[i] = rows.get(i)[0];
                rowDelay[i] = rows.get(i)[1];
            }
            return new LyricData(tags, words.toArray(new String[0][]), rowBegin, rowDelay,
                    begins.toArray(new long[0][]), delays.toArray(new long[0][]));
        }

        private static long[] toArray(List<Long> values) {
            long[] array = new long[values.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = values.get(i);
            }
            return array;
        }
    }
}
