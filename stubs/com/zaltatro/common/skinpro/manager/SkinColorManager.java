// Stand-in for the host app's skin colours: the default skin only.
package com.zaltatro.common.skinpro.manager;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.zaltatro.common.app.KGCommonApplication;

public class SkinColorManager {
    private static final SkinColorManager instance = new SkinColorManager();

    public static SkinColorManager getInstance() {
        return instance;
    }

    public ColorFilter getColorFilter(int colorResId) {
        return new PorterDuffColorFilter(KGCommonApplication.getContext().getResources().getColor(colorResId), PorterDuff.Mode.SRC_IN);
    }
}
