/*
 * Exposes the running Application as a static Context, null until onCreate runs, for code without
 * one.
 */
package com.gallanix;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
