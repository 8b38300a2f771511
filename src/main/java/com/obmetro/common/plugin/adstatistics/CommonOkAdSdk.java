/*
 * A singleton that turns the game's milestones into attribution events. init starts the service
 * with the channel that HumeSDK.getChannelOk gives for the activity. Every other method forwards
 * one event or lifecycle call to Attribution. Events carry their details as alternating name and
 * value strings.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;

import com.attribution.Attribution;
import com.bytedance.hume.readapk.HumeSDK;
import com.obmetro.common.api.DataReport;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;

/**
 * Reports the game's events to the attribution service, started with the install's channel.
 */
public class CommonOkAdSdk {
    private static final CommonOkAdSdk sInstance = new CommonOkAdSdk();

    public static CommonOkAdSdk getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        Attribution.start(activity, HumeSDK.getChannelOk(activity));
    }

    public void activateApp(Activity activity) {
        Attribution.onEvent("activate");
    }

    public void registerEvent(Activity activity) {
        Attribution.onEvent("register");
    }

    public void payEvent(Activity activity, OkPayOrderEntity entity) {
        // Numbers go as text: an order with price 6 sends price "6".
        Attribution.onEvent("purchase", "cno", entity.getCno(), "price", String.valueOf(entity.getPrice()));
    }

    public void payEvent(Activity activity, String payData) {
        Attribution.onEvent("purchase", "paydata", payData);
    }

    public void setUserUniqueID(String uid) {
        Attribution.setUserUniqueId(uid);
    }

    public void startApp(Activity activity) {
        Attribution.onEvent("start_app");
    }

    public void onResume(Activity activity) {
        Attribution.onResume(activity);
    }

    public void onPause(Activity activity) {
        Attribution.onPause(activity);
    }

    public void sendRoleInfo(OkRoleEntity entity, DataReport.UpDataType type) {
        // type.name() sends the report type's constant name, and the level goes as text like the
        // price.
        Attribution.onEvent("role", "type", type.name(), "roleid", entity.getRoleId(),
                "rolename", entity.getRoleName(), "rolelevel", String.valueOf(entity.getRoleLevel()));
    }
}
