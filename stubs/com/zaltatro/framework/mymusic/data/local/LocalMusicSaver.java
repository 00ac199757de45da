// Stand-in for the host app's local music store. The host's local music list is not here, so a save keeps nothing.
package com.zaltatro.framework.mymusic.data.local;

import android.content.Context;

import com.zaltatro.android.common.entity.KGMusic;

import java.util.List;

public class LocalMusicSaver {
    public LocalMusicSaver(Context context) {
    }

    public void save(List<KGMusic> musics) {
    }
}
