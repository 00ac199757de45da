// Stand-in for the host app's play source kinds: the stand-in player plays the song's own file.
package com.zaltatro.common.entity;

public enum PlaySourceType {
    NORMAL, ALTERNATE;

    public static PlaySourceType fromValue(int value) {
        return value == 1 ? ALTERNATE : NORMAL;
    }
}
