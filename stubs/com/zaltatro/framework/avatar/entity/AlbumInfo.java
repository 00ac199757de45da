// Stand-in for the host app's album entity.
package com.zaltatro.framework.avatar.entity;

public class AlbumInfo {
    private String albumName;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
