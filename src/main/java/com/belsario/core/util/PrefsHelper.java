/*
 * Reads and writes string and int values in private SharedPreferences stores chosen by name. The
 * user id is read from its fixed store through the same string getter.
 */
package com.belsario.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by store name. The signed-in user's id is kept in store USER_STORE under
 * USER_ID; sign-in itself belongs to the host app, which writes it there.
 */
public class PrefsHelper {
    public static final String USER_STORE = "userInfo";
    public static final String USER_ID = "userId";

    private static SharedPreferences store(Context context, String store) {
        // MODE_PRIVATE keeps the store to this app; asking again with the same name gives the same
        // store.
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String store, String key, String value) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // read right after sees the new value.
        store(context, store).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String store, String key, int value) {
        store(context, store).edit().putInt(key, value).apply();
    }

    /**
     * The string under key, or null when none is stored.
     */
    public static String getString(Context context, String store, String key) {
        return store(context, store).getString(key, null);
    }

    /**
     * The signed-in user's id, as the web services take it.
     */
    public static String getUserId(Context context) {
        // Null until the host app has written an id.
        return getString(context, USER_STORE, USER_ID);
    }
}
