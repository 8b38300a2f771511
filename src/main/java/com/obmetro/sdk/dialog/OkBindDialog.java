/*
 * A full-screen translucent dialog, one per current activity, that hosts either the phone-binding
 * layout or the bind-warning layout. The show methods build their layout once, re-initialise it on
 * every call and then show the dialog. The dialog closes only through callbackOnSuccess or
 * callbackOnCancel, each of which notifies mCallback if it is set and then dismisses.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.response.BindResponse;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.view.login.OkBindLayout;
import com.obmetro.sdk.view.login.OkBindWarnLayout;

public class OkBindDialog extends OkBaseDialog {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static OkBindDialog sInstance = null;

    private Activity mAct;
    private OkBindLayout mBindLayout;
    private OkCallBackEcho<BindResponse> mCallback;
    private OkBindWarnLayout okBindWarnLayout;

    /**
     * Captures whatever Activity Holder holds when getInstance creates it. getInstance creates a
     * new one once Holder holds another Activity.
     */
    private OkBindDialog() {
        super(Holder.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = Holder.getInstance().getActivity();
    }

    public static OkBindDialog getInstance() {
        if (sInstance == null || sInstance.mAct != Holder.getInstance().getActivity()) {
            synchronized (OkBindDialog.class) {
                if (sInstance == null || sInstance.mAct != Holder.getInstance().getActivity()) {
                    sInstance = new OkBindDialog();
                }
            }
        }
        return sInstance;
    }

    /**
     * Left empty so that Back cannot close the dialog. Only the two callback methods dismiss it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The layout is created lazily and reused on later calls. init() runs on every call so that
     * each showing starts fresh.
     */
    public void showBindLayout() {
        if (mBindLayout == null) {
            mBindLayout = new OkBindLayout(this, mAct);
        }
        mBindLayout.init();
        show();
    }

    public void showBindWarnLayout() {
        if (okBindWarnLayout == null) {
            okBindWarnLayout = new OkBindWarnLayout(mAct, this);
        }
        okBindWarnLayout.init();
        show();
    }

    public void callbackOnSuccess(BindResponse response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
        dismiss();
    }

    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail();
        }
        dismiss();
    }

}
