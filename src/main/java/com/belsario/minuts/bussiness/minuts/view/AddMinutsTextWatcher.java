package com.belsario.minuts.bussiness.minuts.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本输入中多行内容检测
 */
class AddMinutsTextWatcher implements TextWatcher {
   final AddMinutsActivity activity;

   AddMinutsTextWatcher(AddMinutsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int
           after) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      if (editable != null) {
         // memoText holds the full text. SubmitMinutsTask saves it to a file and skips the upload
         // while it is null.
         activity.memoText = editable.toString();
         AddMinutsActivity.contentParts = activity.splitContent(editable.toString());
         if (AddMinutsActivity.contentParts.size() > 0) {
            for (int i = 0; i < AddMinutsActivity.contentParts.size(); i++) {
               String s = AddMinutsActivity.contentParts.get(i);
               // Pictures are the odd parts, so the first part, the text before any picture,
               // becomes the title.
               if (!(i % 2 == 1 && s.matches("^[A-Fa-f0-9]+$"))) {
                  activity.memoTitle = s;
                  break;
               }
            }
         }

         // 当没有检测到文本时，设置文本为：无题
         if (activity.memoTitle == null) activity.memoTitle = "无题";
         else if (activity.memoTitle.equals("")) activity.memoTitle =
                 "无题";

         // 检测文本与key的组合情况
         String lastText = null, lastImageCode = null;
         // Classification: "1" means no picture part. "3" means the last text part is non-empty.
         // "2" covers the remaining cases. Example: ["note","1f"] gives "3", and ["","1f"] gives "2".
         // With no parts, memoType is left as it was.
         if (AddMinutsActivity.contentParts.size() > 0) {
            for (int i = 0; i < AddMinutsActivity.contentParts.size(); i++) {
               String s = AddMinutsActivity.contentParts.get(i);
               if (i % 2 == 1 && s.matches("^[A-Fa-f0-9]+$")) {
                  lastImageCode = s;
               } else {
                  lastText = s;
               }
            }
            if (lastImageCode == null) {
               activity.memoType = "1";
            } else if (lastText == null && lastImageCode != null) {
               activity.memoType = "2";
            } else if (lastText != null && lastImageCode != null) {
               if (!lastText.equals("")) {
                  activity.memoType = "3";
               } else {
                  activity.memoType = "2";
               }
            }
         }

         System.out.println("插入的内容：" + editable.toString());
      }
   }

}
