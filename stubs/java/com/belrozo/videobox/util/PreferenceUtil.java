// Stand-in for the Zoom-SDK-internal helpers that the repo's com.belrozo.videobox files use (not a published
// library, and not in the repo): only the members this app calls.
package com.belrozo.videobox.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

// Boolean settings kept in the app's SharedPreferences file "videobox_prefs". The callers pass no
// context, so the running Application is taken from the framework.
public class PreferenceUtil {

    private static final String PREFS_NAME = "videobox_prefs";

    public static boolean readBooleanValue(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void saveBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs() {
        Application application = ActivityThread.currentApplication();
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
