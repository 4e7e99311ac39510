/*
 * Keeps the list activity's shared checkedStates list in step with the adapter's check boxes while
 * edit mode is on, writing isChecked at the item's position; checking and unchecking are handled
 * the same way.
 */
package com.belsario.minuts.bussiness.minuts.view;

import com.belsario.minuts.bussiness.minuts.adapter.MinutsAdapter;

class AdapterCheckListener implements MinutsAdapter.ItemCheckListener {
    final RefreshHandler handler;

    AdapterCheckListener(RefreshHandler handler) {
        this.handler = handler;
    }

    public void onItemUnchecked(int position, boolean isChecked) {
        handler.activity.checkedStates.set(position, isChecked);
    }

    public void onItemChecked(int position, boolean isChecked) {
        handler.activity.checkedStates.set(position, isChecked);
    }
}
