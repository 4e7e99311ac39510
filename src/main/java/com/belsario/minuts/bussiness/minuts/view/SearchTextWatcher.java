package com.belsario.minuts.bussiness.minuts.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The search field's text becomes the list's keyword, and the list reloads from page 1.
 */
class SearchTextWatcher implements TextWatcher {
   final MinutsListActivity activity;

   SearchTextWatcher(MinutsListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      activity.searchKeyword = editable.toString().trim();
      activity.messageHandler.removeMessages(0);
      activity.messageHandler.sendEmptyMessage(0);
   }
}
