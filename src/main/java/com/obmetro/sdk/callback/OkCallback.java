/*
 * A deprecated callback whose failure path receives an OkError with details.
 */
package com.obmetro.sdk.callback;

import com.obmetro.sdk.entity.OkError;

@Deprecated
public interface OkCallback<T> {
    void onSuccess(T t);

    void onFail(OkError error);
}
