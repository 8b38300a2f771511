package com.obmetro.sdk.view.login;

import android.app.Activity;

import com.obmetro.sdk.dialog.OkBindDialog;

public class OkBindLayout {

    public OkBindLayout(OkBindDialog dialog, Activity activity) {
    }

    public void init() {
    }
}
