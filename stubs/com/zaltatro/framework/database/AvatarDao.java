// Stand-in for the host app's album table. The stand-in player's songs carry no album, so nothing is found.
package com.zaltatro.framework.database;

import com.zaltatro.framework.avatar.entity.AlbumInfo;

public class AvatarDao {
    public static AlbumInfo getAlbumInfo(String fileKey, String hash) {
        return null;
    }
}
