// Stand-in for the host app's second constants name; hands on to PathConstants.
package com.zaltatro.common.constant;

public class CommonConstants {
    public static final String LYRIC_MAKER_DIR = PathConstants.MAKER_LYRIC_DIR;
}
