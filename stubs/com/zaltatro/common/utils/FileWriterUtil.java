// Stand-in for the host app's file helper.
package com.zaltatro.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileWriterUtil {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Creates the file and its folders; mode 1 replaces an existing file with an empty one. */
    public static boolean createFile(String path, int mode) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            if (mode == 1 && file.exists()) {
                file.delete();
            }
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean copyFile(String from, String to) {
        try {
            new File(to).getParentFile().mkdirs();
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
