package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.common.entities.TapConfig;

public interface ITapBootstrap {

    /**
     * 初始化 Tap SDK
     * @param activity 主 Activity
     * @param tapConfig 配置信息
     */
    void init(Activity activity, TapConfig tapConfig);

    /**
     * 查看Sdk是否完成了初始化
     * @return true:初始化完成 false:初始化未完成
     */
    boolean isInitialized();


    /**
     * Login result is delivered to the callback; zero or more permission strings may be passed.
     */
    void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions);

    /**
     * 设置首选语言
     *
     * @param lang 语言
     */
    void setPreferLang(int lang);
}
