/*
 * The bind dialog's phone-binding page, driven by its own OkLoginPresent attached to this view.
 * Each click reads both fields first: close leaves at once, sending a code needs a phone, and
 * binding needs a phone and a code. Presenter answers come back by task tag. A send-code success
 * only shows a toast, any other success goes to the dialog as a BindResponse, and every error is
 * written to the error line.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.entity.response.BindResponse;
import com.obmetro.sdk.present.BaseLayout;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.ToastUtils;

/**
 * 绑定手机: a code is sent to the phone, then phone and code bind it to the signed-in user. A bound
 * phone and close leave through the dialog's callbacks; a refusal shows the server's message.
 */
public class OkBindLayout extends BaseLayout {
    private final OkBindDialog mBindDialog;
    private OkLoginPresent mPresent;
    private View mCloseIv;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private View mSendCodeBtn;
    private TextView mErrorTv;
    private View mBindBtn;

    public OkBindLayout(OkBindDialog dialog, Activity activity) {
        super(activity);
        mBindDialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused; attachView runs on every initPresenter call so
        // that answers reach this layout.
        if (mPresent == null) {
            mPresent = new OkLoginPresent(mGameAct);
        }
        mPresent.attachView(this);
    }

    @Override
    protected void initView() {
        mBindDialog.setContentView(ResourceUtils.getLayoutId(mCtx, "ok_bind"));
        mCloseIv = mBindDialog.findViewById(ResourceUtils.getId(mCtx, "ok_bind_close_iv"));
        mPhoneEt = mBindDialog.findViewById(ResourceUtils.getId(mCtx, "ok_bind_phone_et"));
        mCodeEt = mBindDialog.findViewById(ResourceUtils.getId(mCtx, "ok_bind_code_et"));
        mSendCodeBtn = mBindDialog.findViewById(ResourceUtils.getId(mCtx, "ok_bind_send_code_btn"));
        mErrorTv = mBindDialog.findViewById(ResourceUtils.getId(mCtx, "ok_bind_error_tv"));
        mBindBtn = mBindDialog.findViewById(ResourceUtils.getId(mCtx, "ok_bind_btn"));
        mCloseIv.setOnClickListener(this);
        mSendCodeBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the branch so every button sees the same trimmed values; close ignores them.
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        if (v == mCloseIv) {
            mBindDialog.callbackOnCancel();
        } else if (phone.isEmpty()) {
            showError("请输入手机号");
        } else if (v == mSendCodeBtn) {
            mPresent.sendSms(phone);
        } else if (v == mBindBtn) {
            // Only binding needs the code; sending a code needs just the phone.
            if (code.isEmpty()) {
                showError("请输入验证码");
            } else {
                mPresent.bindPhone(phone, code);
            }
        }
    }

    /**
     * Once shown, the error line stays visible; nothing in this class hides it again.
     */
    private void showError(String message) {
        mErrorTv.setText(message);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadingDialogCancel() {
        mPresent.cancelTask(OkLoginPresent.TASK_SEND_SMS);
        mPresent.cancelTask(OkLoginPresent.TASK_BIND);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    public void onPresentError(int requestTag, OkError error) {
        showError(error.getMsg());
    }

    @Override
    public void onPresentSuccess(int requestTag, BaseResponse response) {
        // Any tag other than TASK_SEND_SMS is treated as a bind answer and cast to BindResponse.
        if (requestTag == OkLoginPresent.TASK_SEND_SMS) {
            ToastUtils.showToast(mCtx, "验证码已发送");
        } else {
            mBindDialog.callbackOnSuccess((BindResponse) response);
        }
    }
}
