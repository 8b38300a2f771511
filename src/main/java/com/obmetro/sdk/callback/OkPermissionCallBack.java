/*
 * A callback with a single method that takes no arguments and returns nothing.
 */
package com.obmetro.sdk.callback;

/**
 * 权限回调
 */
public interface OkPermissionCallBack {
    void onPermission();
}
