// Stand-in for the host app's album entity. The stand-in's album table finds none (AvatarDao), so none is made.
package com.zaltatro.framework.avatar.entity;

public class AlbumInfo {
    public String getAlbumName() {
        return null;
    }
}
