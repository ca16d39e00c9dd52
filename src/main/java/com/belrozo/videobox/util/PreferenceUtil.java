package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallanix.App;

// Boolean settings kept in the app's SharedPreferences file "videobox_prefs". The callers pass no
// context, so the application's context is used.
public class PreferenceUtil {

    private static final String PREFS_NAME = "videobox_prefs";

    public static boolean readBooleanValue(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void saveBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
