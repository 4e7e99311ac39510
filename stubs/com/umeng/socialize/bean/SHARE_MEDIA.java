/*
 * Stand-in for the share SDK (com.umeng.socialize), which cannot be had here: the platforms the
 * screens offer on their share board.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, WEIXIN, SINA, ALIPAY, QQ, QZONE
}
