// Stand-in for the host app's lyric file key table: the stand-in's own 16 bytes, used by the .krc writer and reader alike.
package com.zaltatro.framework.lyric;

public class LyricCrypto {
    public static final byte[] KEY_TABLE = {
            0x13, 0x5a, 0x2e, 0x71, 0x44, 0x09, 0x6b, 0x3d, 0x58, 0x22, 0x7c, 0x05, 0x31, 0x66, 0x4f, 0x1a};
}
