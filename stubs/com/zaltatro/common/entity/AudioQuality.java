// Stand-in for the host app's audio quality levels.
package com.zaltatro.common.entity;

public enum AudioQuality {
    NORMAL, HIGH_QUALITY;

    public static AudioQuality parseQuality(int quality) {
        return quality >= 1 ? HIGH_QUALITY : NORMAL;
    }
}
