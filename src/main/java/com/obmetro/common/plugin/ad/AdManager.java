package com.obmetro.common.plugin.ad;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;

public class AdManager {
    private static final AdManager sInstance = new AdManager();

    public static AdManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity, OkCallBackEcho<Void> echo) {
    }

    public boolean isAdReady(String tag) {
        return false;
    }

    public void loadAd(String tag) {
    }

    public void logAd(String entry) {
    }

    public void showAd(Activity activity, String tag, OkCallBackEcho<String> echo) {
    }
}
