/*
 * Stand-in for TapTap's anti-addiction core module (com.tapsdk.antiaddiction), which is outside code:
 * only the members that the anti-addiction screens call.
 */
package com.tapsdk.antiaddiction.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AndroidSchedulers {

    /**
     * Runs each task on the main thread, through the main Looper's Handler.
     */
    public static Executor mainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable task) {
                handler.post(task);
            }
        };
    }
}
