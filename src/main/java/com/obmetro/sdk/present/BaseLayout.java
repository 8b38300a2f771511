/*
 * Base of each page: a subclass supplies its presenter and views. The presenter calls back with
 * onPresentSuccess or onPresentError under the request's task number. The loading view is made on
 * first use and kept for the page.
 */
package com.obmetro.sdk.present;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obmetro.sdk.dialog.OkLoadingView;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponse;

/**
 * A page of the SDK's screens with its presenter. init() attaches the presenter, then builds the
 * views. While the presenter's request runs an OkLoadingView shows; cancelling it calls
 * onLoadingDialogCancel.
 */
public abstract class BaseLayout implements View.OnClickListener {
    protected final Context mCtx;
    protected final Activity mGameAct;
    private OkLoadingView mLoadingView;

    public BaseLayout(Activity activity) {
        this.mCtx = activity;
        // Both fields hold the same activity.
        this.mGameAct = activity;
    }

    public void init() {
        // The presenter comes first, so it exists by the time initView builds the page.
        initPresenter();
        initView();
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new OkLoadingView(mGameAct);
            mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDialogCancel();
                }
            });
        }
        mLoadingView.show();
    }

    public void hideLoading() {
        // Does nothing when loading never showed or is already hidden.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void onLoadingDialogCancel();

    protected abstract void saveState();

    protected abstract void restoreState();

    /**
     * requestTag is the presenter's task number, which lets a page tell which of its requests
     * answered.
     */
    public abstract void onPresentError(int requestTag, OkError error);

    public abstract void onPresentSuccess(int requestTag, BaseResponse response);
}
