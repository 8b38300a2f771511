/*
 * Sends one activation request per install. activate returns at once when the stored flag is
 * already set. Otherwise it posts the game id, package name and stored login token, and only a
 * successful answer stores the flag.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.present.BasePresent;
import com.obmetro.sdk.utils.OkTokenUtils;
import com.obmetro.sdk.utils.helper.HttpHelper;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.helper.PrefsHelper;

/**
 * Tells the server of the install's first login, once: the flag that it keeps afterwards is the
 * one OkConstants.getActivateLoginFlag() reads.
 */
public class ActivateLoginFlagHandler {
    private static final String ACTIVATE_LOGIN_FLAG = "ok_activate_login_flag";

    public static void activate(final Activity activity) {
        // A non-empty flag means an earlier activation succeeded, so nothing is sent.
        if (!TextUtils.isEmpty(OkConstants.getActivateLoginFlag())) return;
        HttpHelper.post(OkConstants.ACTIVATE_LOGIN_URL, BasePresent.fields(
                OkConstants.GAME_ID_KEY, MetadataHelper.getGameId(activity),
                OkConstants.PACKAGE_NAME_KEY, activity.getPackageName(),
                OkConstants.TOKEN_KEY, OkTokenUtils.getToken(activity)), BaseResponse.class, new OkCallBackEcho<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.isSuccess()) {
                    // The flag's value is the success time in milliseconds; any non-empty value
                    // stops later calls.
                    PrefsHelper.getPrefs(activity).edit()
                            .putString(ACTIVATE_LOGIN_FLAG, String.valueOf(System.currentTimeMillis())).apply();
                }
            }

            // A failed request or a refused answer leaves the flag empty, so the next activate
            // posts again.
            @Override
            public void onFail() {
            }
        });
    }
}
