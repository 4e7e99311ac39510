/*
 * Stand-in for the share SDK (com.umeng.socialize), which cannot be had here: the share board's
 * look (its position, the shape behind its menu items, whether a cancel button shows), with the
 * members that the screens call.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    /** Board position: at the bottom. */
    public static int SHAREBOARD_POSITION_BOTTOM = 3;
    /** Menu item background: none. */
    public static int BG_SHAPE_NONE = 0;

    int position;
    int menuItemShape;
    boolean cancelButton;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int menuItemShape) {
        this.menuItemShape = menuItemShape;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }
}
