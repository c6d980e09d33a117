/*
 * Keeps the application context in a static field for helpers that have no context of their own,
 * and initializes ActiveAndroid before any activity runs.
 */
package com.telveren.fullsalsa;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;

/**
 * Holds the application context for the static helpers and knows whether ActivityMain is visible.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static Context mContext;
    /**
     * Set by ActivityMain in onResume and onPause.
     */
    private static boolean mActivityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ActiveAndroid.initialize(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isActivityVisible() {
        return mActivityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        mActivityVisible = visible;
    }
}
