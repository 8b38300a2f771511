/*
 * A deprecated callback with a single method that takes no arguments.
 */
package com.obmetro.sdk.callback;

@Deprecated
public interface OkPermsCallback {
    void onPermissions();
}
