package com.tapsdk.antiaddictionui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows the toast on the activity's UI thread; nothing when the activity is gone.
     */
    public static void safeToast(final Activity activity, final String message) {
        if (ActivityUtils.isActivityNotAlive(activity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The error's own message, or the default when it has none.
     */
    public static String fetchErrorMessage(Throwable throwable, String defaultMessage) {
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return defaultMessage;
        }
        return throwable.getMessage();
    }
}
