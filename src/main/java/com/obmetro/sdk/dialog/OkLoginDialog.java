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
    private OkTermsLayout mTermsLayout;

    public OkLoginDialog(Activity activity, OkCallBackEcho<ResponseLoginData> callback) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        this.mAct = activity;
        this.mCallback = callback;
        setCancelable(false);
    }

    public void displayOkLogin() {
        mTermsLayout = null;
        new OkAccountLoginLayout(this, mAct).init();
        show();
    }

    public void displayCodeLogin() {
        mTermsLayout = null;
        new OkCodeLoginLayout(this, mAct).init();
        show();
    }

    /**
     * @param flag the terms flag that brings the user back to this page
     */
    public void displayAccountRegister(String flag) {
        mTermsLayout = null;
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
        mTermsLayout = termsLayout;
        show();
    }

    /**
     * On the terms page Back returns to the page the terms came from; elsewhere it stays as
     * Dialog has it (the dialog is not cancelable).
     */
    @Override
    public void onBackPressed() {
        if (mTermsLayout != null) {
            mTermsLayout.onBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onLoginSuccess(ResponseLoginData data) {
        dismiss();
        mCallback.onSuccess(data);
    }
}
