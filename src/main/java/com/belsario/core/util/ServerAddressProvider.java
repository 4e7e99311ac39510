/*
 * Picks the server address, letting a stored preference override the string resource.
 */
package com.belsario.core.util;

import android.content.Context;

import com.belsario.minuts.bussiness.minuts.R;

/**
 * The memo server's address ("http://host:port"): the string resource server_url, unless a
 * preference in store STORE under KEY overrides it.
 */
public class ServerAddressProvider {
    public static final String STORE = "server";
    public static final String KEY = "serverUrl";

    public static String getServerUrl(Context context) {
        String url = PrefsHelper.getString(context, STORE, KEY);
        // Only a missing preference (null) falls back to the resource, so any stored value wins.
        return url != null ? url : context.getString(R.string.server_url);
    }
}
