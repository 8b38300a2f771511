/*
 * Static shortcut to whether the shared SdkProxy has the SDK switched on.
 */
package com.obdatix.android;

public class AndroidUtil {

    public static final boolean isSdkOn() {
        return SdkProxy.shared.isSdkOn();
    }

}
