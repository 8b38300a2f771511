/*
 * The login dialog's code-login page: the send button checks only the phone and asks the presenter
 * for a code, and the login button checks the phone, then the code, before signing in. A
 * successful code send only shows a toast, while a successful login goes to the base class, which
 * closes the dialog. The page's terms link carries the code_phone flag.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.ToastUtils;

/**
 * Phone login: a code is sent to the phone, then phone and code sign in. Back returns to account
 * login.
 */
public class OkCodeLoginLayout extends OkLoginPageLayout {
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private View mSendCodeBtn;
    private View mLoginBtn;
    private View mBackTv;

    public OkCodeLoginLayout(OkLoginDialog dialog, Activity ctx) {
        super(dialog, ctx, "ok_login_code", "code_phone");
    }

    @Override
    protected void initView() {
        super.initView();
        mPhoneEt = findView("ok_login_phone_et");
        mCodeEt = findView("ok_login_code_et");
        mSendCodeBtn = findView("ok_login_send_code_btn");
        mLoginBtn = findView("ok_login_btn");
        mBackTv = findView("ok_login_back_tv");
        mSendCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSendCodeBtn) {
            String phone = text(mPhoneEt);
            if (refuseEmpty(phone, "请输入手机号")) return;
            // Each request records its own task so that the loading dialog's cancel stops the one
            // in flight; a later login replaces the send-code tag.
            mTask = OkLoginPresent.TASK_SEND_SMS;
            mLoginPresent.sendSms(phone);
        } else if (v == mLoginBtn) {
            String phone = text(mPhoneEt);
            String code = text(mCodeEt);
            if (refuseEmpty(phone, "请输入手机号") || refuseEmpty(code, "请输入验证码")) return;
            mTask = OkLoginPresent.TASK_CODE_LOGIN;
            mLoginPresent.codeLogin(phone, code);
        } else if (v == mBackTv) {
            mOkDialog.displayOkLogin();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Without this override, the base class would cast the send-code answer to ResponseLoginData
     * and close the dialog.
     */
    @Override
    public void onPresentSuccess(int requestTag, BaseResponse response) {
        if (requestTag == OkLoginPresent.TASK_SEND_SMS) {
            ToastUtils.showToast(mCtx, "验证码已发送");
        } else {
            super.onPresentSuccess(requestTag, response);
        }
    }
}
