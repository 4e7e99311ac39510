/*
 * Turns the whole content of the detail ScrollView into a shareable image and then starts sharing.
 * The capture is compressed, any earlier shareImg.png under external storage's share folder is
 * removed, the new bitmap is saved through the activity under that name, and only after that is
 * share() called.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ScrollView;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

import java.io.File;

class ShareRunnable implements Runnable {
    final MinutsDetailActivity activity;

    private final ScrollView scrollView;

    ShareRunnable(MinutsDetailActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public void run() {
        Bitmap bitmap = BitmapUtil.compressBitmap(BitmapUtil.captureScrollView(scrollView));

        File parent = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/share");

        File file = new File(parent, "shareImg.png");
        // An existing file at that path is deleted before saveBitmap is asked to write one of the
        // same name.
        if (file.exists()) {
            file.delete();
        }
        activity.saveBitmap(bitmap, "shareImg.png");
        activity.share();
    }
}
