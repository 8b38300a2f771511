/*
 * Reports an activity as unusable when it is null, finishing or already destroyed.
 */
package com.tapsdk.antiaddictionui.utils;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isActivityNotAlive(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
