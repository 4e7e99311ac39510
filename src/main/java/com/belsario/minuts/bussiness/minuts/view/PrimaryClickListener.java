/*
 * Click handler that hands the tap to MinutsDetailActivity.pickFromGallery.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final MinutsDetailActivity activity;

    PrimaryClickListener(MinutsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.pickFromGallery();
    }
}
