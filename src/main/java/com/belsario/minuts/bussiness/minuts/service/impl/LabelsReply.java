/*
 * Adapts a WebServiceClient reply to the service package's CatalogListCallback. The reply is
 * parsed into labels by WebServiceClient.labels, and a failure message goes to onError.
 */
package com.belsario.minuts.bussiness.minuts.service.impl;

import com.belsario.minuts.bussiness.minuts.service.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

import org.json.JSONException;

/**
 * Hands a label list reply to the edit screen's callback.
 */
class LabelsReply implements WebServiceClient.Callback {
    private final CatalogListCallback callback;

    LabelsReply(CatalogListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReply(String reply) throws JSONException {
        // A parse error is thrown out of onReply before the callback is reached.
        callback.onLabelsLoaded(WebServiceClient.labels(reply));
    }

    @Override
    public void onFailure(String message) {
        callback.onError(message);
    }
}
