// Stand-in for the host app's string helper.
package com.zaltatro.common.utils;

public class StringUtil {
    /** The text with the characters a file name cannot hold replaced by '_'. */
    public static String toSafeName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
