// Stand-in for the host app's second name of the lyric file key table; hands on to LyricCrypto.
package com.zaltatro.framework.lyric;

public class LyricCodec {
    public static final byte[] XOR_KEY = LyricCrypto.KEY_TABLE;
}
