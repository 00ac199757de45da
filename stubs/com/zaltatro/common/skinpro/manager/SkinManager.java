// Stand-in for the host app's skin manager: the default skin's colours.
package com.zaltatro.common.skinpro.manager;

import android.graphics.Color;

import com.zaltatro.common.skinpro.entity.SkinColorType;

public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    public int getColor(SkinColorType type) {
        switch (type) {
            case INPUT_BACKGROUND:
                return Color.rgb(0xF2, 0xF2, 0xF2);
            case SECONDARY_TEXT:
                return Color.GRAY;
            default:
                return Color.WHITE;
        }
    }
}
