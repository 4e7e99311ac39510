/*
 * Stand-in for the share SDK (com.umeng.socialize), which cannot be had here. open() stands in for
 * the share board and the platform apps: it shares to the first platform on the board and reports
 * the result to the callback at once. A share with no readable image fails; a board with no
 * platform is cancelled.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.FileNotFoundException;

public class ShareAction {
    private final Activity activity;
    private String title;
    private String targetUrl;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener callback;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void open(ShareBoardConfig config) {
        if (callback == null) return;
        if (platforms.length == 0) {
            callback.onCancel(null);
        } else if (media == null || !media.getFile().canRead()) {
            callback.onError(platforms[0], new FileNotFoundException("no image to share"));
        } else {
            callback.onResult(platforms[0]);
        }
    }
}
