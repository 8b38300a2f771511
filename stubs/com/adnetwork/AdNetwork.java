/*
 * Stand-in for the ad network that AdManager shows ads from, which can't be had here. A load
 * finishes on the main thread's next turn; an ad is a plain dialog with a close button. Each call
 * is printed.
 */
package com.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class AdNetwork {

    public interface LoadListener {
        void onLoaded(String placement);
    }

    public interface CloseListener {
        void onClosed(String placement);
    }

    public static void start(Context context) {
        System.out.println("Ad network stand-in: started for " + context.getPackageName());
    }

    public static void load(final String placement, final LoadListener listener) {
        System.out.println("Ad network stand-in: loading " + placement);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(placement);
            }
        });
    }

    public static void show(Activity activity, final String placement, final CloseListener listener) {
        System.out.println("Ad network stand-in: showing " + placement);
        new AlertDialog.Builder(activity)
                .setTitle("广告")
                .setMessage(placement)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClosed(placement);
                    }
                })
                .show();
    }
}
