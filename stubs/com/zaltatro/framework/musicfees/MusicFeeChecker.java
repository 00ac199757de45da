// Stand-in for the host app's music fee checker: whether the song is kept as a file on the device.
package com.zaltatro.framework.musicfees;

import java.io.File;

public class MusicFeeChecker {
    public static boolean hasLocalFile(String hash, String filePath, String displayName) {
        return filePath != null && new File(filePath).isFile();
    }
}
