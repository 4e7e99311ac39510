/*
 * Stand-in for the share SDK (com.umeng.socialize), which cannot be had here: the share board's
 * look (its position, its indicator, whether a cancel button shows), under the short names that
 * the screens call.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    /** Board position: at the bottom. */
    public static final int c = 1;
    /** Menu style: a plain page indicator. */
    public static final int d = 2;

    int position;
    int indicator;
    boolean cancelButton;

    public ShareBoardConfig e(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig f(int indicator) {
        this.indicator = indicator;
        return this;
    }

    public ShareBoardConfig c(boolean cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }
}
