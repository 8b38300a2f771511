/*
 * Static entry point that forwards init, initialization checks, TapTap login and language
 * preference to one TapBootstrapImpl created when the class loads, so all callers share that
 * single instance.
 */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.entities.TapSdkInitResult;
import com.tapsdk.bootstrap.init.exceptions.UnInitializedError;
import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    private final static ITapBootstrap bootStrapImpl = new TapBootstrapImpl();

    /**
     * 初始化 Tap SDK
     *
     * @param activity  主 Activity
     * @param tapConfig 配置信息
     */
    public static void init(Activity activity, TapConfig tapConfig) {
        bootStrapImpl.init(activity, tapConfig);
    }

    /**
     * 查看Sdk是否完成了初始化
     *
     * @return true:初始化完成 false:初始化未完成
     */
    public static boolean isInitialized() {
        return bootStrapImpl.isInitialized();
    }

    /**
     * Reports the init state through the callback instead of a return value: success with a new
     * TapSdkInitResult, or failure with UnInitializedError.
     */
    private static void isInitialized(Callback<TapSdkInitResult> callback) {
        if (bootStrapImpl.isInitialized()) {
            callback.onSuccess(new TapSdkInitResult());
        } else {
            callback.onFail(new UnInitializedError());
        }
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback,
                                       String... permissions) {
        bootStrapImpl.loginWithTapTap(activity, callback, permissions);
    }

    /**
     * 设置首选语言
     *
     * @param lang 语言
     */
    public static void setPreferredLanguage(int lang) {
        // The public name differs from the interface method setPreferLang, but lang is passed
        // through unchanged.
        bootStrapImpl.setPreferLang(lang);
    }
}
