/*
 * Calls getCatalogList for a user from the constructor and hands the parsed labels to the protocol
 * package's CatalogListCallback.
 */
package com.belsario.minuts.bussiness.minuts.protocol.impl;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.protocol.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

import org.json.JSONException;

/**
 * Loads the user's labels for the memo list; a failed load hands on null.
 */
public class LabelWebService {

    public LabelWebService(Context context, String url, String userId,
                           final CatalogListCallback callback) {
        WebServiceClient.call(url, "getCatalogList", new WebServiceClient.Callback() {
            @Override
            public void onReply(String reply) throws JSONException {
                callback.onCatalogsLoaded(WebServiceClient.labels(reply));
            }

            @Override
            public void onFailure(String message) {
                // The failure message is dropped. Null is the only sign of failure, so the
                // callback must check for it.
                callback.onCatalogsLoaded(null);
            }
        }, "userId", userId);
    }
}
