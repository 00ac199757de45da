// Stand-in for the host app's cover loader. The host's cover server is not here and no art is fetched:
// there is no cached cover and a load finds none, so the default cover stays.
package com.zaltatro.framework.common.utils;

import android.content.Context;

import com.zaltatro.android.common.widget.AsyncImageLoader;

public class CoverImageLoader {
    public CoverImageLoader(Context context) {
    }

    public String getCachedImagePath(boolean large, String hash, String displayName) {
        return null;
    }

    public Object loadImage(boolean large, boolean cache, String hash, String displayName,
                            AsyncImageLoader.ImageCallback callback, int timeoutMs) {
        return null;
    }
}
