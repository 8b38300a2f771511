/*
 * Reads, saves and removes the login token in the SDK's shared preferences. The token that the
 * presenters and handlers send is the one saved here.
 */
package com.obmetro.sdk.utils;

import android.content.Context;

import com.obmetro.sdk.utils.helper.PrefsHelper;

/**
 * The login token kept on the device, under the key that OkConstants.getLoginToken reads.
 */
public class OkTokenUtils {
    private static final String TOKEN_KEY = "ok_login_token";

    public static String getToken(Context context) {
        // With no token saved, or after clearToken, this gives an empty string.
        return PrefsHelper.getPrefs(context).getString(TOKEN_KEY, "");
    }

    public static void saveToken(Context context, String token) {
        PrefsHelper.getPrefs(context).edit().putString(TOKEN_KEY, token).apply();
    }

    public static void clearToken(Context context) {
        PrefsHelper.getPrefs(context).edit().remove(TOKEN_KEY).apply();
    }
}
