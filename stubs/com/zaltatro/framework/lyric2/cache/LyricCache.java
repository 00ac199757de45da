// Stand-in for the host app's lyric cache. The stand-in engine reads each lyric from its file and keeps none.
package com.zaltatro.framework.lyric2.cache;

public class LyricCache {
    public static void clear() {
    }
}
