package com.obmetro.sdk.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. The static reads use the context that init kept; before init they give "".
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "ok_game_sdk";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sContext == null ? "" : getPrefs(sContext).getString(key, "");
    }
}
