/*
 * Prompts the player before binding. init replaces the bind dialog's content with the warning
 * layout and wires its two buttons: one switches the same dialog to the binding page, and the
 * other ends the flow through the dialog's cancel callback.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.view.View;

import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.utils.ResourceUtils;

/**
 * Asks the player to bind a phone: bind now opens the binding page, later cancels.
 */
public class OkBindWarnLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final OkBindDialog mBindDialog;
    private View mBindNowBtn;
    private View mLaterTv;

    public OkBindWarnLayout(Activity activity, OkBindDialog dialog) {
        mActivity = activity;
        mBindDialog = dialog;
    }

    /**
     * Must run before the player can use the dialog, since the buttons respond only after their
     * listeners are set here.
     */
    public void init() {
        mBindDialog.setContentView(ResourceUtils.getLayoutId(mActivity, "ok_bind_warn"));
        mBindNowBtn = mBindDialog.findViewById(ResourceUtils.getId(mActivity, "ok_bind_now_btn"));
        mLaterTv = mBindDialog.findViewById(ResourceUtils.getId(mActivity, "ok_bind_later_tv"));
        mBindNowBtn.setOnClickListener(this);
        mLaterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBindNowBtn) {
            mBindDialog.showBindLayout();
        } else if (v == mLaterTv) {
            mBindDialog.callbackOnCancel();
        }
    }
}
