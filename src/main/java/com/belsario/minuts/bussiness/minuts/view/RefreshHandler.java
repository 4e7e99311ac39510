/*
 * Runs the list screen's main-thread actions, chosen by message code. 0 reloads from page 1, and 1
 * loads the page that ListScrollListener has already advanced. 2 and 3 switch edit mode on and
 * off. Edit-mode actions reach into the activity's fields and rebuild the adapter over the same
 * minutsList and checkedStates, so check states survive the switch.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belsario.minuts.bussiness.minuts.adapter.MinutsAdapter;

class RefreshHandler extends Handler {
    final MinutsListActivity activity;

    RefreshHandler(MinutsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 下拉
            case 0:
                activity.refreshLayout.setRefreshing(false);
                activity.adapter.clearData();
                activity.pageNumber = 1;
                activity.loadMinuts(activity.searchKeyword,
                        activity.sortOrder);
                break;
            // 上拉
            case 1:

                activity.loadMinuts(activity.searchKeyword,
                        activity.sortOrder);
                break;
            // 点击编辑按钮
            case 2:
                if (activity.minutsList != null) {
                    activity.editButton.setText("完成");

                    if (activity.insertButton.getVisibility() == View.VISIBLE) {
                        activity.insertButton.setVisibility(View.GONE);
                    }
                    if (activity.deleteButton.getVisibility() == View.GONE) {
                        activity.deleteButton.setVisibility(View.VISIBLE);

                    }
                    if (activity.editTagsButton.getVisibility() == View.GONE) {
                        activity.editTagsButton.setVisibility(View.VISIBLE);

                    }
                    activity.adapter = new MinutsAdapter(activity,
                            activity.minutsList, activity.checkedStates);

                    activity.recyclerView.setAdapter(activity.adapter);
                    activity.adapter.setEditMode(true);
                    activity.adapter.notifyDataSetChanged();
                    activity.adapter.setOnItemClickListener(null);
                    activity.adapter
                            .setOnItemCheckListener(new AdapterCheckListener(this));
                }

                // Runs even when minutsList is null, refreshing whichever adapter is already
                // attached.
                activity.adapter.notifyDataSetChanged();
                break;

            // 点击完成按钮
            case 3:
                if (activity.minutsList != null) {
                    activity.editButton.setText("编辑");

                    if (activity.insertButton.getVisibility() == View.GONE) {
                        activity.insertButton.setVisibility(View.VISIBLE);

                    }
                    if (activity.deleteButton.getVisibility() == View.VISIBLE) {
                        activity.deleteButton.setVisibility(View.GONE);

                    }
                    if (activity.editTagsButton.getVisibility() == View.VISIBLE) {
                        activity.editTagsButton.setVisibility(View.GONE);

                    }
                    activity.adapter = new MinutsAdapter(
                            activity, activity.minutsList, activity.checkedStates);
                    activity.recyclerView.setAdapter(activity.adapter);
                }

                // These steps sit outside the null check, so the current adapter, new or old, gets
                // the detail-opening click listener and drops its check boxes.
                activity.adapter
                        .setOnItemClickListener(new AdapterClickListener(this));
                activity.adapter.setEditMode(false);
                activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
