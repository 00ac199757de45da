// Stand-in for the host app's third file helper name; hands on to FileWriterUtil.
package com.zaltatro.common.utils;

import java.io.File;

public class StringUtils {
    public static boolean fileExists(String path) {
        return FileWriterUtil.isFileExists(path);
    }

    public static boolean deleteFile(String path) {
        return FileWriterUtil.deleteFile(path);
    }

    public static boolean moveFile(String from, String to) {
        new File(to).getParentFile().mkdirs();
        return new File(from).renameTo(new File(to));
    }
}
