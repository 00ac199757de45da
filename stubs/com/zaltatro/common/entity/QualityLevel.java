// Stand-in for the host app's second audio quality name; hands on to AudioQuality.
package com.zaltatro.common.entity;

public enum QualityLevel {
    STANDARD, HIGH;

    public static QualityLevel fromValue(int value) {
        return AudioQuality.parseQuality(value) == AudioQuality.NORMAL ? STANDARD : HIGH;
    }
}
