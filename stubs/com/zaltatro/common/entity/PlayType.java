// Stand-in for the host app's play types: a song from the net or a local file.
package com.zaltatro.common.entity;

public enum PlayType {
    NET, LOCAL;

    public static PlayType from(int value) {
        return value == 1 ? LOCAL : NET;
    }
}
