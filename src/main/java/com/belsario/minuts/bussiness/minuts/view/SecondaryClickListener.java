/*
 * Click handler that hands the tap to MinutsDetailActivity.takePhoto.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final MinutsDetailActivity activity;

    SecondaryClickListener(MinutsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.takePhoto();
    }
}
