// Stand-in for the host app's lyric view helper; hands on to LyricCache.
package com.zaltatro.framework.lyric2.common;

import com.zaltatro.framework.lyric2.cache.LyricCache;

public class LyricViewHelper {
    public static void release() {
        LyricCache.clear();
    }
}
