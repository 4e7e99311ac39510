/*
 * Click listener that forwards every click on its view to the activity's openGallery, without
 * reading the clicked view.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

class AddMinutsSaveListener implements View.OnClickListener {
   final AddMinutsActivity activity;

   AddMinutsSaveListener(AddMinutsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.openGallery();

   }
}
