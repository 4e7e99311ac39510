/*
 * Main-thread handler for the add-note screen: code 11 shows msg.obj as a short toast, and code 12
 * looks up the edit box and stores it in the activity's editText field.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.view.custom.EditableText;

class AddMinutsHandler extends Handler {
   final AddMinutsActivity activity;

   AddMinutsHandler(AddMinutsActivity activity) {
      this.activity = activity;
   }

   /**
    * 消息响应函数
    */
   @Override
   public void handleMessage(Message msg) {
      switch (msg.what) {
         // 提示信息
         case 11:
            // Concatenating with "" turns a null obj into the text "null" instead of throwing.
            Toast.makeText(activity, "" + msg.obj, Toast.LENGTH_SHORT).show();
            break;

         // 获取编辑框
         case 12:
            activity.editText = (EditableText) activity.findViewById(R.id
                    .add_minuts_edit_et);
            break;

         default:
            break;
      }
   }
}
