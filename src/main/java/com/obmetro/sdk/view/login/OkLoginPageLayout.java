/*
 * Shared base for the login dialog's pages. Each subclass passes a layout name and a terms flag.
 * initView puts that layout into the dialog and finds the error line and terms link, which every
 * such layout must contain; subclasses then find their own views with findView. Subclasses set
 * mTask before each presenter call so that cancelling the loading dialog cancels the matching
 * task, and they pass clicks they don't handle to onClick here.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.BaseLayout;
import com.obmetro.sdk.present.login.OkLoginPresent;
import com.obmetro.sdk.utils.ResourceUtils;

/**
 * A page of the login dialog: its layout, an error line, and the terms link with the page's flag.
 * An answer that signs in closes the dialog; a refused one shows the server's message.
 */
abstract class OkLoginPageLayout extends BaseLayout {
    protected final OkLoginDialog mOkDialog;
    protected OkLoginPresent mLoginPresent;
    /**
     * Tag of the last request the page started; it is 0 until a subclass sets it.
     */
    protected int mTask;
    private final String mLayoutName;
    private final String mTermsFlag;
    private TextView mErrorTv;
    private View mTermsTv;

    OkLoginPageLayout(OkLoginDialog dialog, Activity ctx, String layoutName, String termsFlag) {
        super(ctx);
        this.mOkDialog = dialog;
        this.mLayoutName = layoutName;
        this.mTermsFlag = termsFlag;
    }

    @Override
    protected void initPresenter() {
        // Each page has one presenter, created on first use and attached to this view again on
        // every call.
        if (mLoginPresent == null) {
            mLoginPresent = new OkLoginPresent(mCtx);
        }
        mLoginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        // Subclasses call this through super.initView before their own lookups, because those
        // lookups search the content set here.
        mOkDialog.setContentView(ResourceUtils.getLayoutId(mCtx, mLayoutName));
        mErrorTv = findView("ok_login_error_tv");
        mTermsTv = findView("ok_login_terms_tv");
        mTermsTv.setOnClickListener(this);
    }

    /**
     * Finds the view by resource name in the dialog; the result takes whatever view type the
     * caller assigns it to.
     */
    protected <T extends View> T findView(String name) {
        return mOkDialog.findViewById(ResourceUtils.getId(mCtx, name));
    }

    /**
     * Leading and trailing spaces are trimmed, so a field of only spaces counts as empty in
     * refuseEmpty.
     */
    protected static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Shows the message and gives true when the value is empty.
     */
    protected boolean refuseEmpty(String value, String message) {
        if (!TextUtils.isEmpty(value)) return false;
        showError(message);
        return true;
    }

    protected void showError(String message) {
        mErrorTv.setText(message);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mTermsTv) {
            mOkDialog.displayTerms(mTermsFlag);
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        mLoginPresent.cancelTask(mTask);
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

    /**
     * Every success that reaches here is cast to ResponseLoginData, so a page whose task answers
     * with another type, such as code sending, overrides this.
     */
    @Override
    public void onPresentSuccess(int requestTag, BaseResponse response) {
        mOkDialog.onLoginSuccess((ResponseLoginData) response);
    }
}
