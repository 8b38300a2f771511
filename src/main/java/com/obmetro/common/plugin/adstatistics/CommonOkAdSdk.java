package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;

import com.obmetro.common.api.DataReport;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;

public class CommonOkAdSdk {
    private static final CommonOkAdSdk sInstance = new CommonOkAdSdk();

    public static CommonOkAdSdk getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
    }

    public void activateApp(Activity activity) {
    }

    public void registerEvent(Activity activity) {
    }

    public void payEvent(Activity activity, OkPayOrderEntity entity) {
    }

    public void payEvent(Activity activity, String payData) {
    }

    public void setUserUniqueID(String uid) {
    }

    public void startApp(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void sendRoleInfo(OkRoleEntity entity, DataReport.UpDataType type) {
    }
}
