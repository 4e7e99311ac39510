/*
 * Main-thread handler that fills the note-detail screen. Code 10 arrives once content is loaded:
 * it calls sendLines, which posts code 5 for pictures, then queues code 7. Code 5 inserts a
 * decoded, scaled picture, code 6 appends a text piece, code 7 swaps the loading view for the edit
 * box, and code 11 toasts msg.obj.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;

class MinutsDetailHandler extends Handler {
   final MinutsDetailActivity activity;

   MinutsDetailHandler(MinutsDetailActivity activity) {
      this.activity = activity;
   }

   /**
    * 响应消息处理
    */
   @Override
   public void handleMessage(Message msg) {
      switch (msg.what) {
         // 提示信息
         case 11:
            Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
            break;

         // 插入图片
         case 5:
            // For code 5, obj is the picture's hex code as sendLines found it. The image is decoded
            // and then scaled before insertion.
            String imageCode = (String) msg.obj;
            Bitmap bit = BitmapUtil.decodeBitmap(imageCode);
            Bitmap bitmap = BitmapUtil.scaleBitmap(bit);
            activity.insertImage(bitmap);
            break;

         // 追加文本
         case 6:
            String lineString = (String) msg.obj;
            SpannableString spannableString = new SpannableString(lineString);
            // Each piece is appended at the end, so the text is built in the order its messages
            // arrive.
            activity.editText.getEditableText().append(spannableString);
            break;

         // 内容读取完毕，逐行填充
         case 10:
            activity.sendLines();
            // Code 7 is queued after sendLines returns, so any messages sendLines posted without
            // delay are handled before the loading view is hidden.
            activity.messageHandler.sendEmptyMessage(7);
            break;

         // 隐藏加载视图，显示编辑框
         case 7:
            // The visibility checks make code 7 harmless to repeat: a second message changes
            // nothing.
            if (activity.loadingLayout.getVisibility() == View.VISIBLE)
               activity.loadingLayout.setVisibility(View.GONE);
            if (activity.editText.getVisibility() == View.GONE)
               activity.editText.setVisibility(View.VISIBLE);
            break;
         default:
            break;
      }
   }

}
