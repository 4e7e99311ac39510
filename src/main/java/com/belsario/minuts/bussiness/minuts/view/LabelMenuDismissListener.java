/*
 * Shows a short toast on the application context each time the popup menu is dismissed, including
 * after an item is chosen.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.widget.PopupMenu;
import android.widget.Toast;

class LabelMenuDismissListener implements PopupMenu.OnDismissListener {
   final AtyLabelEdit activity;

   LabelMenuDismissListener(AtyLabelEdit activity) {
      this.activity = activity;
   }

   @Override
   public void onDismiss(PopupMenu menu) {
      Toast.makeText(activity.getApplicationContext(),
              "关闭PopupMenu", Toast.LENGTH_SHORT).show();
   }
}
