/*
 * Logs in without any view, using the locally stored token. doTokenLogin reads the token through
 * OkTokenUtils and passes it to OkLoginPresent, and the presenter's result is forwarded to the
 * OkCallBackEcho given at construction. A failed login also clears the stored token.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.present.BaseLayout;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.OkTokenUtils;

public class OkTokenLayout extends BaseLayout {

    private OkLoginPresent mOkLoginPresent;
    /**
     * May be null; results are then dropped, though a failure still clears the token.
     */
    private OkCallBackEcho mCall;

    public OkTokenLayout(Activity ctx,OkCallBackEcho call) {
        super(ctx);
        this.mCall = call;
    }

    @Override
    protected void initPresenter() {
        if (mOkLoginPresent == null) {
            mOkLoginPresent = new OkLoginPresent(mCtx);
        }
        mOkLoginPresent.attachView(this);
    }

    @Override
    protected void initView() {}

    @Override
    public void onClick(View view) {}

    @Override
    protected void onLoadingDialogCancel() {
        // Dismissing the loading dialog cancels only the token-login task.
        mOkLoginPresent.cancelTask(OkLoginPresent.TASK_TOKEN_LOGIN);
    }

    @Override
    protected void saveState() {}

    @Override
    protected void restoreState() {}

    @Override
    public void onPresentError(int requestTag, OkError error) {
        if(mCall != null){
            mCall.onFail();
        }

        // Runs after the callback, and whether or not mCall is set.
        OkTokenUtils.clearToken(mCtx);
    }

    @Override
    public void onPresentSuccess(int requestTag, BaseResponse response) {
        if(mCall != null){
            mCall.onSuccess(response);
        }
    }

    /**
     * 使用本地保存的令牌登录
     */
    public void doTokenLogin() {
        String token = OkTokenUtils.getToken(mCtx);
        // Needs initPresenter to have run first, or mOkLoginPresent is null.
        mOkLoginPresent.tokenLogin(token);
    }
}
