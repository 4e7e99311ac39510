/*
 * Captures the whole scroll view as a bitmap and compresses it. Any old shareImg.png in the share
 * folder on external storage is deleted, the activity saves the new image under that name, and
 * sharing starts.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ScrollView;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

import java.io.File;

class ShareScreenshotTask implements Runnable {
   final AddMinutsActivity activity;
   private final ScrollView scrollView;

   ShareScreenshotTask(AddMinutsActivity activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   @Override
   public void run() {
      Bitmap bitmap = BitmapUtil.compressBitmap(BitmapUtil.captureScrollView(scrollView));
      File shareDir = new File(Environment.getExternalStorageDirectory()
              .getAbsolutePath() + "/share");

      File imgFile = new File(shareDir, "shareImg.png");
      if (imgFile.exists()) imgFile.delete();
      activity.saveBitmap(bitmap, "shareImg.png");
      // share is called only after saveBitmap returns, so it runs once the new image has been
      // written.
      activity.share();
   }
}
