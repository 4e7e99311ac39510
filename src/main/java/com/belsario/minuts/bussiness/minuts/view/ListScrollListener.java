/*
 * Drives paging for the list screen. onScrolled keeps the activity's currentPosition at the last
 * visible item, and onScrollStateChanged reads it to ask RefreshHandler for the next page.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.support.v7.widget.RecyclerView;

class ListScrollListener extends RecyclerView.OnScrollListener {
    final MinutsListActivity activity;

    ListScrollListener(MinutsListActivity activity) {
        this.activity = activity;
    }

    /**
     * Example: with 20 items and index 19 last visible, scrolling to rest gives 19 + 1 == 20, so
     * pageNumber rises and message 1 is sent after 1000 ms; RefreshHandler then calls loadMinuts
     * with the new page number.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 滑动状态停止并且最后一个item可见时，自动加载下一页
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && activity.currentPosition + 1 == activity.adapter.getItemCount()) {
            activity.pageNumber = activity.pageNumber + 1;

            activity.messageHandler.sendEmptyMessageDelayed(1, 1000);

        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 获取屏幕显示最后一个item的position

        activity.currentPosition = activity.layoutManager
                .findLastVisibleItemPosition();
    }
}
