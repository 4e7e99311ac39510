/*
 * Reads the signed-in user's id from the stored preferences, keeping only the application context.
 */
package com.belsario.core.data;

import android.content.Context;

import com.belsario.core.util.PrefsHelper;

/**
 * The signed-in user, as the host app's sign-in stored it.
 */
public class UserInfoManager {
    private final Context context;

    private UserInfoManager(Context context) {
        // The application context is kept so that the instance holds no Activity alive.
        this.context = context.getApplicationContext();
    }

    public static UserInfoManager getInstance(Context context) {
        // Each call builds a fresh instance; none is cached.
        return new UserInfoManager(context);
    }

    public String getUserId() {
        // Null when no id has been stored yet.
        return PrefsHelper.getUserId(context);
    }
}
