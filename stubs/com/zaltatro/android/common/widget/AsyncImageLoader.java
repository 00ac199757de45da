// Stand-in for the host app's image loader callback.
package com.zaltatro.android.common.widget;

import android.graphics.Bitmap;

public class AsyncImageLoader {
    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String url);
    }
}
