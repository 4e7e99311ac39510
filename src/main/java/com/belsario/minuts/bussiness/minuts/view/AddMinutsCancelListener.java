/*
 * Click listener that forwards every click on its view to the activity's openCamera, without
 * reading the clicked view.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

class AddMinutsCancelListener implements View.OnClickListener {
   final AddMinutsActivity activity;

   AddMinutsCancelListener(AddMinutsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.openCamera();
   }
}
