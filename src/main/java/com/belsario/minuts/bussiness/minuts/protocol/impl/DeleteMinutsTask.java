/*
 * Calls the deleteMemos web service once, from the constructor, and reports the outcome to a
 * MinutsDeleteCallback.
 */
package com.belsario.minuts.bussiness.minuts.protocol.impl;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.protocol.MinutsDeleteCallback;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

/**
 * Deletes the user's memos whose ids are given comma-joined.
 */
public class DeleteMinutsTask {

    public DeleteMinutsTask(Context context, String url, String userId, String memoIds,
                            final MinutsDeleteCallback callback) {
        WebServiceClient.call(url, "deleteMemos", new WebServiceClient.Callback() {
            @Override
            public void onReply(String reply) {
                // Any reply counts as success and is passed on as received, without parsing.
                callback.onDeleteSucceeded(reply);
            }

            @Override
            public void onFailure(String message) {
                callback.onDeleteFailed(message);
            }
        }, "userId", userId, "memoIds", memoIds);
    }
}
