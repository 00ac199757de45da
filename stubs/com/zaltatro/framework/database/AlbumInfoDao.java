// Stand-in for the host app's second album table name; hands on to AvatarDao.
package com.zaltatro.framework.database;

import com.zaltatro.framework.avatar.entity.AlbumInfo;

public class AlbumInfoDao {
    public static AlbumInfo queryAlbumInfo(String albumKey, String hash) {
        return AvatarDao.getAlbumInfo(albumKey, hash);
    }
}
