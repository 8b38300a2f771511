package com.obmetro.sdk.view.login;

import android.app.Activity;

import com.obmetro.sdk.dialog.OkBindDialog;

public class OkBindWarnLayout {

    public OkBindWarnLayout(Activity activity, OkBindDialog dialog) {
    }

    public void init() {
    }
}
