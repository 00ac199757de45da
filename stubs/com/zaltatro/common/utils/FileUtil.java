// Stand-in for the host app's second file helper name; hands on to FileWriterUtil.
package com.zaltatro.common.utils;

public class FileUtil {
    public static boolean exists(String path) {
        return FileWriterUtil.isFileExists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean createFile(String path, int mode) {
        return FileWriterUtil.createFile(path, mode);
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        return FileWriterUtil.writeBytes(path, bytes);
    }

    public static boolean delete(String path) {
        return FileWriterUtil.deleteFile(path);
    }

    public static boolean copyFile(String from, String to) {
        return FileWriterUtil.copyFile(from, to);
    }

    public static boolean copy(String from, String to) {
        return copyFile(from, to);
    }
}
