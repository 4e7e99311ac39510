/*
 * Opens the detail screen when a list item is tapped outside edit mode, passing the tapped
 * MinutsBean in a Bundle under the key "MinutsListBean".
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Bundle;

import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.listener.ItemClickListener;

class AdapterClickListener implements ItemClickListener {

    final RefreshHandler handler;

    AdapterClickListener(RefreshHandler handler) {
        this.handler = handler;
    }

    public void onItemClick(int position, MinutsBean minutsBean) {
        Bundle b = new Bundle();

        // A null bean does nothing: the Bundle is discarded and no screen opens.
        if (minutsBean != null) {
            // 传递List点击内容数据
            b.putSerializable("MinutsListBean", minutsBean);

            handler.activity.showActivity(handler.activity,
                    MinutsDetailActivity.class, b);
        }

    }
}
