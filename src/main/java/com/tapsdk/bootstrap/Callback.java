package com.tapsdk.bootstrap;

/**
 * A TapTap bootstrap result: onSuccess with the value, onFail with what went wrong.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(Throwable error);
}
