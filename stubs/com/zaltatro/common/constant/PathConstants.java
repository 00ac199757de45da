// Stand-in for the host app's lyric file suffixes (a made lyric, its local copy and its decoded text) and folders
// (the lyrics being made, the user's own lyrics, the player's lyrics).
package com.zaltatro.common.constant;

public class PathConstants {
    public static final String ORIGINAL_SUFFIX = ".krc";
    public static final String DECODED_SUFFIX = "-local.krc";
    public static final String LYRIC_SUFFIX = ".lrc";
    public static final String MAKER_LYRIC_DIR = StoragePaths.KRC_DIR + "maker/";
    public static final String ENCRYPTED_LYRIC_DIR = StoragePaths.KRC_DIR + "made/";
    public static final String LYRIC_DIR = StoragePaths.KRC_DIR;
    // The same folders under the host's second names.
    public static final String LYRIC_MAKE_TEMP = MAKER_LYRIC_DIR;
    public static final String LYRIC_MAKE_SAVED = ENCRYPTED_LYRIC_DIR;
    public static final String LYRIC = LYRIC_DIR;
}
