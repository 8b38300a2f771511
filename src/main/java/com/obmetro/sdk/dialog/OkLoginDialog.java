package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.view.login.OkAccountLoginLayout;
import com.obmetro.sdk.view.login.OkAccountRegisterLayout;
import com.obmetro.sdk.view.login.OkCodeLoginLayout;
import com.obmetro.sdk.view.login.OkTermsLayout;

/**
 * The login dialog: one page at a time (account login, code login, register, terms). It stays
 * until a page signs in, then closes and hands the login on.
 */
public class OkLoginDialog extends OkBaseDialog {
    private final Activity mAct;
    private final OkCallBackEcho<ResponseLoginData> mCallback;

    public OkLoginDialog(Activity activity, OkCallBackEcho<ResponseLoginData> callback) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.mAct = activity;
        this.mCallback = callback;
        setCancelable(false);
    }

    public void displayOkLogin() {
        new OkAccountLoginLayout(this, mAct).init();
        show();
    }

    public void displayCodeLogin() {
        new OkCodeLoginLayout(this, mAct).init();
        show();
    }

    /**
     * @param flag the terms flag that brings the user back to this page
     */
    public void displayR2AccountRegister(String flag) {
        new OkAccountRegisterLayout(this, mAct, flag).init();
        show();
    }

    /**
     * @param flag the page that back returns to: "" account login, "code_phone", "account_register"
     */
    public void displayTerms(String flag) {
        OkTermsLayout termsLayout = new OkTermsLayout(this, mAct);
        termsLayout.init();
        termsLayout.setFlag(flag);
        termsLayout.startUp(OkConstants.PROTOCOL_URL);
        show();
    }

    public void onLoginSuccess(ResponseLoginData data) {
        dismiss();
        mCallback.onSuccess(data);
    }
}
