// Stand-in for the host app's third name of the lyric file key table; hands on to LyricCrypto.
package com.zaltatro.framework.lyric;

public class LyricCipher {
    public static final byte[] KEY = LyricCrypto.KEY_TABLE;
}
