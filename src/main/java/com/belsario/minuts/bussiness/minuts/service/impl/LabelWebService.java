/*
 * Requests getCatalogList for a user from the constructor; LabelsReply handles the reply.
 */
package com.belsario.minuts.bussiness.minuts.service.impl;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.service.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

/**
 * Loads the user's labels for the label edit screen.
 */
public class LabelWebService {

    public LabelWebService(Context context, String url, String userId,
                           CatalogListCallback callback) {
        // Sharing LabelsReply with MobileCredentialLoginTask gives both calls the same reply
        // handling.
        WebServiceClient.call(url, "getCatalogList", new LabelsReply(callback), "userId", userId);
    }
}
