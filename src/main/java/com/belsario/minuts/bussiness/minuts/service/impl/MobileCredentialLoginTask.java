/*
 * Calls saveCatalogs from the constructor and passes the reply, read as a label list, through
 * LabelsReply.
 */
package com.belsario.minuts.bussiness.minuts.service.impl;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.service.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.util.WebServiceClient;

/**
 * Saves the user's custom labels, given as comma-joined names and colours (the default labels
 * stay), and hands the saved label list on.
 */
public class MobileCredentialLoginTask {

    public MobileCredentialLoginTask(Context context, String url, String userId, String names,
                                     String colors, CatalogListCallback callback) {
        // names and colors are the comma-joined strings that LabelAdapter's addLabel builds, with
        // entries matched by position.
        WebServiceClient.call(url, "saveCatalogs", new LabelsReply(callback),
                "userId", userId, "names", names, "colors", colors);
    }
}
