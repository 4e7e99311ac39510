/*
 * Background job that loads the note content named by activity.memoContent, passes it to
 * splitContent and posts code 10. The handler then fills the editor on the main thread.
 */
package com.belsario.minuts.bussiness.minuts.view;

import com.belsario.minuts.bussiness.minuts.util.MinutsContentLoader;

class MinutsDetailLoadTask implements Runnable {
   final MinutsDetailActivity activity;

   MinutsDetailLoadTask(MinutsDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      String response = MinutsContentLoader.loadContent(activity
              .memoContent);
      activity.splitContent(response);
      activity.messageHandler.sendEmptyMessage(10);
   }
}
