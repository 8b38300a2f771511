/*
 * A single shared instance keeps the most recent toast. show skips activities that are gone and
 * does all of its work on the UI thread.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.widget.Toast;

import com.tapsdk.antiaddictionui.utils.ActivityUtils;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public class AntiToastManager {
    private static final AntiToastManager sInstance = new AntiToastManager();
    /**
     * Read and replaced only inside the runnable that show posts to the UI thread, so it needs no
     * lock.
     */
    private Toast mToast;

    public static AntiToastManager instance() {
        return sInstance;
    }

    public void show(final Activity activity, final String message, final int duration) {
        if (ActivityUtils.isActivityNotAlive(activity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels the previous toast, even one started from another activity, before the
                // new one shows.
                if (mToast != null) mToast.cancel();
                mToast = Toast.makeText(activity, message, duration);
                mToast.show();
            }
        });
    }
}
