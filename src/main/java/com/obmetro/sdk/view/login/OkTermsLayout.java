package com.obmetro.sdk.view.login;

import android.app.Activity;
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
    private TermsPresent mMrTermsPresent;

    private String mFlag;

    public OkTermsLayout(OkLoginDialog dialog, Activity ctx) {
        super(ctx);
        this.mOkDialog = dialog;
    }


    /**
     * This needs initPresenter to have run first, otherwise the presenter is still null.
     */
    public void startUp(String termsUrl) {
        OkLogger.d("OkTermsLayout startUp() is called");
        mMrTermsPresent.requestTerms(termsUrl);
    }

    @Override
    protected void initPresenter() {
        mMrTermsPresent = new TermsPresent(mCtx);
        mMrTermsPresent.attachView(OkTermsLayout.this);
    }

    @Override
    protected void initView() {
        // Zero means unresolved. Each resource lookup runs once and is then cached.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtils.getLayoutId(mCtx, "ok_term");
        }
        mOkDialog.setContentView(mLayoutId);

        if (mWebViewId == 0) {
            mWebViewId = ResourceUtils.getId(mCtx, "ok_term_content_wv");
        }
        mWebView = (WebView)mOkDialog.findViewById(mWebViewId);

        if (mBackId == 0) {
            mBackId = ResourceUtils.getId(mCtx, "ok_title_back_img");
        }
        if (mTitleId == 0) {
            mTitleId = ResourceUtils.getId(mCtx, "ok_title_tv");
        }

        mBackIv = (ImageView)mOkDialog.findViewById(mBackId);
        mTitleTv = (TextView)mOkDialog.findViewById(mTitleId);

        mBackIv.setOnClickListener(this);

        // Color 0 is fully transparent, so the dialog background shows through the page.
        mWebView.setBackgroundColor(0); // 设置背景色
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
                mOkDialog.displayR2AccountRegister("account_register");
            }
        }
    }

    public void onBack() {
        // onBack can be called from outside after the dialog reference is gone, so it does nothing
        // then.
        if (mOkDialog == null) {
            return;
        }

        if(TextUtils.isEmpty(mFlag)){
            mOkDialog.displayOkLogin();
        }else if("code_phone".equals(mFlag)) {
            mOkDialog.displayCodeLogin();
        }else if("account_register".equals(mFlag)){
            mOkDialog.displayR2AccountRegister("account_register");
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        mMrTermsPresent.cancelTask(1);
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
        // The cast assumes this presenter only ever delivers a TermsResponse.
        TermsResponse termsResponse = (TermsResponse)response;
        String url = termsResponse.getUrl();

        mTitleTv.setText(termsResponse.getTitle());
        mWebView.loadUrl(url);
    }

    public void setFlag(String flag){
        this.mFlag = flag;
    }
}
