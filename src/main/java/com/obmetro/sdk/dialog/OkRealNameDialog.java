package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.login.OkRealNameAuthenticationLayout;

/**
 * Hosts the real-name page; it shows as soon as it is made.
 */
public class OkRealNameDialog extends OkBaseDialog {

    public OkRealNameDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        setCancelable(false);
        new OkRealNameAuthenticationLayout(activity, this).init();
        show();
    }
}
