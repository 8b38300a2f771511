/*
 * A generic callback: onSuccess delivers a typed response, and onFail carries no detail.
 */
package com.obmetro.sdk.callback;

public interface OkCallBackEcho<T> {
    void onSuccess(T response);

    void onFail();
}
