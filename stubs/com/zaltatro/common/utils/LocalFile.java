// Stands in for the host app's second file class; hands on to KGFile.
package com.zaltatro.common.utils;

public class LocalFile extends KGFile {
    public LocalFile(String path) {
        super(path);
    }
}
