package com.obmetro.sdk.handler;

import android.app.Activity;

public class ActivateLoginFlagHandler {

    public static void activate(Activity activity) {
    }
}
