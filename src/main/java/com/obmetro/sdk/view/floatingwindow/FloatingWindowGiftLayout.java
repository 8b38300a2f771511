/*
 * Fills the gift dialog's views and sends one request for the user's gift as soon as init runs.
 * HttpHelper delivers the answer on the main thread: an accepted answer goes to random, a refused
 * one puts its msg in the title, and a network failure puts a retry message in the title. The
 * close icon is the only view this class makes clickable.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.ResultCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.dialog.OkGiftDialog;
import com.obmetro.sdk.entity.response.GiftResponse;
import com.obmetro.sdk.present.BasePresent;
import com.obmetro.sdk.utils.OkTokenUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.HttpHelper;

/**
 * 礼包: asks REBATE_RECEIVE_URL for the signed-in user's gift and shows its title and code; a
 * refusal shows the server's message in the title. Close dismisses.
 */
public class FloatingWindowGiftLayout implements View.OnClickListener, ResultCallback {
    private final Activity mActivity;
    private final OkGiftDialog mGiftDialog;
    private View mCloseIv;
    private TextView mTitleTv;
    private TextView mCodeTv;

    public FloatingWindowGiftLayout(Activity activity, OkGiftDialog dialog) {
        mActivity = activity;
        mGiftDialog = dialog;
    }

    /**
     * Must run before any answer arrives, because the callbacks write to mTitleTv and mCodeTv and
     * those are only assigned here.
     */
    public void init() {
        mGiftDialog.setContentView(ResourceUtils.getLayoutId(mActivity, "ok_gift"));
        mCloseIv = mGiftDialog.findViewById(ResourceUtils.getId(mActivity, "ok_gift_close_iv"));
        mTitleTv = mGiftDialog.findViewById(ResourceUtils.getId(mActivity, "ok_gift_title_tv"));
        mCodeTv = mGiftDialog.findViewById(ResourceUtils.getId(mActivity, "ok_gift_code_tv"));
        mCloseIv.setOnClickListener(this);
        // The token is read when init runs, and BasePresent.fields places it under TOKEN_KEY as
        // the only form field.
        HttpHelper.post(OkConstants.REBATE_RECEIVE_URL, BasePresent.fields(OkConstants.TOKEN_KEY,
                OkTokenUtils.getToken(mActivity)), GiftResponse.class, new OkCallBackEcho<GiftResponse>() {
            @Override
            public void onSuccess(GiftResponse response) {
                // Both an accepted and a refused answer arrive through onSuccess, because
                // HttpHelper treats any parsed answer as success; isSuccess makes the real choice.
                if (response.isSuccess()) {
                    random(response.getTitle(), response.getGiftcode());
                } else {
                    mTitleTv.setText(response.getMsg());
                }
            }

            @Override
            public void onFail() {
                mTitleTv.setText("网络异常，请稍后重试");
            }
        });
    }

    /**
     * As the ResultCallback here, it only writes the given title and code into the two text views.
     */
    @Override
    public void random(String title, String giftcode) {
        mTitleTv.setText(title);
        mCodeTv.setText(giftcode);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseIv) {
            mGiftDialog.dismiss();
        }
    }
}
