/*
 * Submits a new note in the background. It writes memoText to a file, records that path in
 * memoContent and uploads the file with the user id, title, generated id, catalog and type. When
 * the JSON reply's success is "true", it deletes the file, closes the submit dialog and opens the
 * note list. Toasts go through runOnUiThread because doInBackground runs on a worker thread.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.MinutsUploader;

import java.io.File;

import org.json.JSONObject;

class SubmitMinutsTask extends
        AsyncTask<Void, Void, String> {
   final AddMinutsActivity activity;
   private final String uploadUrl;

   SubmitMinutsTask(AddMinutsActivity activity, String uploadUrl) {
      this.activity = activity;
      this.uploadUrl = uploadUrl;
   }

   @Override
   protected String doInBackground(Void... params) {
      String result = null;
      File attachfile = null;
      // With null memoText no file is written, so no upload runs and result stays null.
      if (activity.memoText != null) {
         attachfile = activity.saveContentToFile(activity.memoText);
         activity.memoContent = attachfile.getPath();

      } else {
         // 提示须在主线程中显示
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
            }
         });
      }
      MinutsUploader minutsUpload = new MinutsUploader(activity
              .messageHandler);

      if (attachfile != null) {
         // A null or empty catalogId skips the upload with a toast, and result stays null.
         if (activity.catalogId != null && !activity.catalogId.equals("")) {
            result = minutsUpload.upload(attachfile, uploadUrl, activity.userId,
                    activity.memoTitle, activity.memoContent, activity
                            .generatedId, activity.catalogId, activity
                            .memoType);
         } else {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  Toast.makeText(activity, "请选择标签类别！", Toast.LENGTH_SHORT)
                          .show();
               }
            });
         }
      }

      try {
         // A null result cannot be parsed here, so the exception is caught below and nothing else
         // happens.
         JSONObject submitResult = new JSONObject(result);
         if (submitResult.getString("success").equals("true")) {
            // The temporary file is deleted only after the server reports success.
            if (attachfile.exists()) attachfile.delete();
            if (activity.submitDialog.isShowing()) activity.submitDialog
                    .dismiss();
            Intent intent = new Intent(activity, MinutsListActivity
                    .class);
            activity.startActivity(intent);
            activity.finish();
         } else {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  Toast.makeText(activity, "提交失败！", Toast.LENGTH_SHORT).show();
               }
            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      // result is null whenever no upload ran.
      return result;
   }
}
