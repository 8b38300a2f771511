package com.obmetro.sdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class OkLogger {
    private static final String TAG = "OkGameSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
