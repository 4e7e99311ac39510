/*
 * Calls the getCatalogList web service for a user and passes the parsed labels, or the failure
 * message, to a LabelsLoadListener.
 */
package com.belsario.minuts.bussiness.minuts.callback.impl;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.callback.LabelsLoadListener;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

import org.json.JSONException;

/**
 * Loads the user's labels for the label picker.
 */
public class LabelWebService {

    public LabelWebService(Context context, String url, String userId,
                           final LabelsLoadListener listener) {
        // The call starts in the constructor, so creating the object is the request; the instance
        // keeps nothing.
        WebServiceClient.call(url, "getCatalogList", new WebServiceClient.Callback() {
            @Override
            public void onReply(String reply) throws JSONException {
                // A JSONException from WebServiceClient.labels is thrown on out of onReply, and
                // then the listener is not called.
                listener.onLabelsLoaded(WebServiceClient.labels(reply));
            }

            @Override
            public void onFailure(String message) {
                listener.onLoadFailed(message);
            }
        }, "userId", userId);
    }
}
