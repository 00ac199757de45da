// Stand-in for the host app's file entry of the playing song.
package com.zaltatro.common.filemanager.entity;

public class KGFile {
    private final String filePath;

    public KGFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFileKey() {
        return filePath;
    }

    public String getAlbumKey() {
        return getFileKey();
    }
}
