// Stand-in for the host app's lyric file suffixes: a made lyric, its local copy and its decoded text.
package com.zaltatro.common.constant;

public class PathConstants {
    public static final String ORIGINAL_SUFFIX = ".krc";
    public static final String DECODED_SUFFIX = "-local.krc";
    public static final String LYRIC_SUFFIX = ".lrc";
}
