package com.obmetro.sdk.handler;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkPayOrderEntity;

public class OkPayOrderStatusHandler {
    private static final OkPayOrderStatusHandler sInstance = new OkPayOrderStatusHandler();
    private OkCallBackEcho<OkPayOrderEntity> mCallback;

    public static OkPayOrderStatusHandler getInstance(Context context) {
        return sInstance;
    }

    public void setOkCallback(OkCallBackEcho<OkPayOrderEntity> callback) {
        mCallback = callback;
    }

    public void work() {
    }
}
