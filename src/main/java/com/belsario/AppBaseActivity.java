/*
 * Gives the app's screens one helper that opens another screen, with an optional bundle of extras.
 */
package com.belsario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's screens.
 */
public class AppBaseActivity extends Activity {

    /**
     * Starts the screen cls from activity, with extras as its intent's extras.
     */
    public void showActivity(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the screen with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The screen is started from the activity passed in, not from this one, so any activity
        // can use the helper.
        activity.startActivity(intent);
    }
}
