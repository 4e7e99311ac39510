/*
 * Runs when the delete menu's item is chosen for one fixed label position, so each menu needs its
 * own listener. It removes that item from the adapter, then reads activity.labels after the
 * default labels and builds comma-joined name and colour strings. Those two strings go to the
 * activity's saveLabels.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.adapter.LabelAdapter;

import java.util.ArrayList;
import java.util.List;

class LabelMenuItemListener implements PopupMenu
        .OnMenuItemClickListener {
   private final int position;
   final AtyLabelEdit activity;

   LabelMenuItemListener(AtyLabelEdit activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   @Override
   public boolean onMenuItemClick(MenuItem menuItem) {
      List<String> nameList = new ArrayList<String>();
      List<String> colorList = new ArrayList<String>();
      activity.labelAdapter.removeItem(position);
      if (activity.labels.size() > 0) {
         // Skips the default labels, matching LabelDeleteClickListener.
         for (int i = LabelAdapter.DEFAULT_LABELS; i < activity.labels.size(); i++) {
            String catalogName = activity.labels.get(i).name;
            String catalogColor = activity.labels.get(i).color;
            nameList.add(catalogName);
            colorList.add(catalogColor);
         }
      }
      // Both strings start empty, so if both lists are empty the two toasts show and saveLabels
      // still receives "" and "".
      String catalogNames = "", catalogColors = "";
      if (nameList.size() > 0 && nameList != null) {
         catalogNames = nameList.toString();
      } else {
         Toast.makeText(activity, "便签名不能为空", Toast
                 .LENGTH_SHORT).show();
      }
      if (colorList.size() > 0 && colorList != null) {
         catalogColors = colorList.toString();
      } else {
         Toast.makeText(activity, "请选择颜色!", Toast
                 .LENGTH_LONG).show();
      }

      if (nameList.size() == colorList.size() && catalogNames != null &&
              catalogColors != null) {
         // List.toString gives "[a, b]", so stripping brackets and spaces gives "a,b"; any space
         // inside a name is removed as well.
         catalogNames = catalogNames.replace("[", "").replace("]", "")
                 .replace(" ", "");
         catalogColors = catalogColors.replace("[", "").replace("]", "")
                 .replace(" ", "");
         // A null name or colour prints as "null", and saving is skipped only when both strings
         // contain it.
         if (catalogNames.contains("null") && catalogColors.contains("null")) {
            Toast.makeText(activity, "增加标签失败，格式不正确！", Toast.LENGTH_LONG)
                    .show();
         } else {
            activity.saveLabels(catalogNames, catalogColors);
         }
      }
      // Returning false reports the click as not consumed by this listener.
      return false;
   }
}
