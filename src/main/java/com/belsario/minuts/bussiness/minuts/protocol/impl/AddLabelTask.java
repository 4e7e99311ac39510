/*
 * Calls getMemoList with the user, paging, keyword and sort values. It turns the JSON array reply
 * into MinutsBean objects for the LabelsLoadListener. The call starts in the constructor, and a
 * failure message is passed on unchanged.
 */
package com.belsario.minuts.bussiness.minuts.protocol.impl;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.protocol.LabelsLoadListener;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one page of the user's memos whose title or text holds the keyword, newest first.
 */
public class AddLabelTask {

    public AddLabelTask(Context context, String url, String userId, String page, String pageSize,
                        String keyword, String sort, final LabelsLoadListener listener) {
        WebServiceClient.call(url, "getMemoList", new WebServiceClient.Callback() {
            @Override
            public void onReply(String reply) throws JSONException {
                // The reply must be a JSON array of memo objects; an empty array gives an empty
                // list.
                JSONArray array = new JSONArray(reply);
                ArrayList<MinutsBean> list = new ArrayList<MinutsBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    MinutsBean bean = new MinutsBean();
                    // getString throws JSONException for a missing key, so one incomplete item
                    // stops the whole page and no list is handed on.
                    bean.memoId = item.getString("memoId");
                    bean.memoTitle = item.getString("memoTitle");
                    bean.memoContent = item.getString("memoContent");
                    bean.memoFileName = item.getString("memoFileName");
                    bean.memoType = item.getString("memoType");
                    bean.catalogId = item.getString("catalogId");
                    bean.createTime = item.getString("createTime");
                    bean.updateTime = item.getString("updateTime");
                    list.add(bean);
                }
                listener.onMinutsLoaded(list);
            }

            @Override
            public void onFailure(String message) {
                listener.onMinutsLoadFailed(message);
            }
        }, "userId", userId, "page", page, "pageSize", pageSize, "keyword", keyword, "sort", sort);
    }
}
