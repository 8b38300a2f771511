/*
 * The login dialog's account page: it reads account and password, runs the base class's
 * empty-field checks, and passes them to the shared presenter. Its other two links switch the
 * dialog to the code-login or registration page. Any other click, such as the terms link, falls
 * through to the base class.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.present.login.OkLoginPresent;

/**
 * Account and password login, with links to code login and to registration.
 */
public class OkAccountLoginLayout extends OkLoginPageLayout {
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private View mLoginBtn;
    private View mCodeLoginTv;
    private View mRegisterTv;

    public OkAccountLoginLayout(OkLoginDialog dialog, Activity ctx) {
        // The page gives the base class an empty terms flag for its terms link.
        super(dialog, ctx, "ok_login_account", "");
    }

    @Override
    protected void initView() {
        super.initView();
        mAccountEt = findView("ok_login_account_et");
        mPasswordEt = findView("ok_login_password_et");
        mLoginBtn = findView("ok_login_btn");
        mCodeLoginTv = findView("ok_login_code_tv");
        mRegisterTv = findView("ok_login_register_tv");
        mLoginBtn.setOnClickListener(this);
        mCodeLoginTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginBtn) {
            String account = text(mAccountEt);
            String password = text(mPasswordEt);
            // The account is checked first, so when both fields are empty only the account message
            // shows.
            if (refuseEmpty(account, "请输入账号") || refuseEmpty(password, "请输入密码")) return;
            // Recorded before the call so that cancelling the loading dialog cancels this login
            // rather than an earlier task.
            mTask = OkLoginPresent.TASK_ACCOUNT_LOGIN;
            mLoginPresent.accountLogin(account, password);
        } else if (v == mCodeLoginTv) {
            mOkDialog.displayCodeLogin();
        } else if (v == mRegisterTv) {
            mOkDialog.displayAccountRegister("account_register");
        } else {
            super.onClick(v);
        }
    }
}
