/*
 * The login dialog's registration page: it checks account and password as the login page does,
 * then asks the presenter to register. The base class handles the answer, so a successful
 * registration closes the dialog as a login. Whoever builds the page chooses its terms flag.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.present.login.OkLoginPresent;

/**
 * Registers an account and signs in with it; back returns to account login.
 */
public class OkAccountRegisterLayout extends OkLoginPageLayout {
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private View mRegisterBtn;
    private View mBackTv;

    public OkAccountRegisterLayout(OkLoginDialog dialog, Activity ctx, String termsFlag) {
        super(dialog, ctx, "ok_login_register", termsFlag);
    }

    @Override
    protected void initView() {
        super.initView();
        mAccountEt = findView("ok_login_account_et");
        mPasswordEt = findView("ok_login_password_et");
        mRegisterBtn = findView("ok_login_btn");
        mBackTv = findView("ok_login_back_tv");
        mRegisterBtn.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mRegisterBtn) {
            String account = text(mAccountEt);
            String password = text(mPasswordEt);
            // Stops at the first empty field and shows only that field's message.
            if (refuseEmpty(account, "请输入账号") || refuseEmpty(password, "请输入密码")) return;
            // Lets onLoadingDialogCancel cancel this registration rather than an earlier task.
            mTask = OkLoginPresent.TASK_REGISTER;
            mLoginPresent.register(account, password);
        } else if (v == mBackTv) {
            mOkDialog.displayOkLogin();
        } else {
            super.onClick(v);
        }
    }
}
