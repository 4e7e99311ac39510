/*
 * Reports the outcome of a share action started from the detail screen with a short toast.
 * Success, failure and cancellation each get their own message; the platform argument is not used
 * to pick the text.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享监听回掉，可以监听当前用户分享结果
 */
class ShareListener implements UMShareListener {
    final  MinutsDetailActivity activity;

    ShareListener(MinutsDetailActivity activity){
        this.activity = activity;
    }
    /**
     * 分享成功的回掉
     *
     * @param platform 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT).show();

    }

    /**
     * 分享失败的回掉
     *
     * @param platform 平台类型
     * @param t 错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The Throwable is not shown; the user sees only the generic failure toast.
        Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show();


    }

    /**
     * 分享取消的回掉
     *
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, " 分享取消", Toast.LENGTH_SHORT).show();

    }
}
