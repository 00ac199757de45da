// Stand-in for the host app's second local music store name; it is a LocalMusicSaver.
package com.zaltatro.framework.mymusic.local.store;

import android.content.Context;

import com.zaltatro.framework.mymusic.data.local.LocalMusicSaver;

public class MusicListSaver extends LocalMusicSaver {
    public MusicListSaver(Context context) {
        super(context);
    }
}
