// Stand-in for the host app's play initiator: which page started a song.
package com.zaltatro.common.player.manager;

public class Initiator {
    private final String pageKey;

    private Initiator(String pageKey) {
        this.pageKey = pageKey;
    }

    public static Initiator create(String pageKey) {
        return new Initiator(pageKey);
    }

    public String getPageKey() {
        return pageKey;
    }
}
