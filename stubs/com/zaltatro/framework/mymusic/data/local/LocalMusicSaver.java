// Stand-in for the host app's local music store: the songs saved as local music, kept for the app's run.
package com.zaltatro.framework.mymusic.data.local;

import android.content.Context;

import com.zaltatro.android.common.entity.KGMusic;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicSaver {
    private static final List<KGMusic> saved = new ArrayList<>();

    public LocalMusicSaver(Context context) {
    }

    public void save(List<KGMusic> musics) {
        synchronized (saved) {
            saved.addAll(musics);
        }
    }
}
