package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.common.entities.TapConfig;

class TapBootstrapImpl implements ITapBootstrap {

    @Override
    public void init(Activity activity, TapConfig tapConfig) {
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
    }

    @Override
    public void setPreferLang(int lang) {
    }
}
