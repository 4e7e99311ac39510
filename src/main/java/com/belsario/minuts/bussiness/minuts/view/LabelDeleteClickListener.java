/*
 * Handles a label's delete tap from the label adapter: positions below LabelAdapter.DEFAULT_LABELS
 * only get a toast, and any later position opens the delete menu.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.adapter.LabelAdapter;

class LabelDeleteClickListener implements LabelAdapter
        .OnLabelDeleteListener {
   final AtyLabelEdit activity;

   LabelDeleteClickListener(AtyLabelEdit activity) {
      this.activity = activity;
   }

   /**
    * 参数 position 表示点击的位置
    */
   @Override
   public void onDeleteClick(View view, int position) {
      // A position equal to DEFAULT_LABELS is the first one that can be deleted.
      if (position >= LabelAdapter.DEFAULT_LABELS) {
         activity.showDeleteMenu(view, position);
      } else {
         Toast.makeText(activity, "默认标签不能删除！", Toast.LENGTH_SHORT).show();
      }
   }
}
