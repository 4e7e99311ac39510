package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;

/**
 * @Description 标签列表更新句柄
 */
class AtyLabelEditHandler extends Handler {

   final AtyLabelEdit activity;

   AtyLabelEditHandler(AtyLabelEdit activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      // Only message 0 is handled. It calls loadLabels, and all other codes are ignored.
      switch (msg.what) {
         case 0:
            activity.loadLabels();
            break;
         default:
            break;
      }
   }

}
