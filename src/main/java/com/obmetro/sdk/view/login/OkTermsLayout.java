/*
 * Shows a terms page inside the login dialog. startUp asks TermsPresent for the terms at a URL,
 * and onPresentSuccess puts the returned title in the header and loads the returned URL in the
 * WebView. The back button and onBack both return to a login screen chosen by mFlag, which is set
 * earlier through setFlag.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.entity.response.TermsResponse;
import com.obmetro.sdk.present.BaseLayout;
import com.obmetro.sdk.present.login.TermsPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtils;

public class OkTermsLayout extends BaseLayout {
    private OkLoginDialog mOkDialog;

    private ImageView mBackIv;
    private WebView mWebView;
    private TextView mTitleTv;

    private int mBackId;
    private int mWebViewId;
    private int mTitleId;
    private int mLayoutId;
    private TermsPresent mTermsPresent;

    /**
     * Selects where back navigation goes: empty for the default login, "code_phone" for code
     * login, "account_register" for registration; any other value makes back do nothing.
     */
    private String mFlag;

    public OkTermsLayout(OkLoginDialog dialog, Activity ctx) {
        super(ctx);
        this.mOkDialog = dialog;
    }


    public void startUp(String termsUrl) {
        OkLogger.d("OkTermsLayout startUp() is called");
        // Relies on initPresenter having already created mTermsPresent.
        mTermsPresent.requestTerms(termsUrl);
    }

    @Override
    protected void initPresenter() {
        mTermsPresent = new TermsPresent(mCtx);
        mTermsPresent.attachView(this);
    }

    @Override
    protected void initView() {
        // IDs are resolved by name once, and zero means not yet looked up.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtils.getLayoutId(mCtx, "ok_term");
        }
        // setContentView comes before the lookups so that findViewById searches the terms layout.
        mOkDialog.setContentView(mLayoutId);

        if (mWebViewId == 0) {
            mWebViewId = ResourceUtils.getId(mCtx, "ok_term_content_wv");
        }
        mWebView = mOkDialog.findViewById(mWebViewId);

        if (mBackId == 0) {
            mBackId = ResourceUtils.getId(mCtx, "ok_title_back_img");
        }
        if (mTitleId == 0) {
            mTitleId = ResourceUtils.getId(mCtx, "ok_title_tv");
        }

        mBackIv = mOkDialog.findViewById(mBackId);
        mTitleTv = mOkDialog.findViewById(mTitleId);

        mBackIv.setOnClickListener(this);

        // The dialog background shows through the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
    }

    @Override
    public void onClick(View v) {
        if (mBackIv == v) {
            // 从条款返回登录页
            if(TextUtils.isEmpty(mFlag)){
                mOkDialog.displayOkLogin();
            }else if("code_phone".equals(mFlag)) {
                mOkDialog.displayCodeLogin();
            }else if("account_register".equals(mFlag)){
                mOkDialog.displayAccountRegister("account_register");
            }
        }
    }

    public void onBack() {
        // Unlike onClick, this tolerates a missing dialog; the routing below matches onClick's.
        if (mOkDialog == null) {
            return;
        }

        if(TextUtils.isEmpty(mFlag)){
            mOkDialog.displayOkLogin();
        }else if("code_phone".equals(mFlag)) {
            mOkDialog.displayCodeLogin();
        }else if("account_register".equals(mFlag)){
            mOkDialog.displayAccountRegister("account_register");
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Dismissing the loading dialog stops the pending terms request.
        mTermsPresent.cancelTask(TermsPresent.TASK_TERMS);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onPresentError(int requestTag, OkError error) {

    }

    @Override
    public void onPresentSuccess(int requestTag, BaseResponse response) {
        // The cast assumes TermsPresent delivers a TermsResponse.
        TermsResponse termsResponse = (TermsResponse)response;
        String url = termsResponse.getUrl();

        mTitleTv.setText(termsResponse.getTitle());
        // The page loads from the URL in the response, not the one passed to startUp.
        mWebView.loadUrl(url);
    }

    public void setFlag(String flag){
        this.mFlag = flag;
    }
}
