/*
 * Share callback that reports each outcome of a share as a short toast for success, failure or
 * cancellation; the platform argument is not read.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
   final AddMinutsActivity activity;

   ShareResultListener(AddMinutsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResult(SHARE_MEDIA platform) {
      Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT)
              .show();
   }

   @Override
   public void onError(SHARE_MEDIA platform, Throwable t) {
      // The Throwable is not used, so a failure only shows the generic toast.
      Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT)
              .show();
   }

   @Override
   public void onCancel(SHARE_MEDIA platform) {
      Toast.makeText(activity, " 分享取消",
              Toast.LENGTH_SHORT).show();
   }
}
