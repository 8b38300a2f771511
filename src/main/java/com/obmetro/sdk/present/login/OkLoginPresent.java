/*
 * Builds each login-page request on BasePresent. Account, code and token login all post to
 * LOGIN_URL and differ only in their fields. Register and bind have their own addresses, and
 * sendSms asks only for the base answer. The task number tells the page which request answered.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.entity.response.BindResponse;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.BasePresent;
import com.obmetro.sdk.utils.OkTokenUtils;


/**
 * Sign-in requests, each answer that signs in a ResponseLoginData, and binding a phone to the
 * signed-in user.
 */
public class OkLoginPresent extends BasePresent {
    /**
     * Each request has its own number, so only a repeat of the same request cancels a running one;
     * an account login and a code login can run side by side.
     */
    public static final int TASK_ACCOUNT_LOGIN = 1;
    public static final int TASK_REGISTER = 2;
    public static final int TASK_TOKEN_LOGIN = 3;
    public static final int TASK_SEND_SMS = 4;
    public static final int TASK_CODE_LOGIN = 5;
    public static final int TASK_BIND = 6;

    public OkLoginPresent(Context context) {
        super(context);
    }

    public void tokenLogin(String token) {
        request(TASK_TOKEN_LOGIN, OkConstants.LOGIN_URL, fields(OkConstants.TOKEN_KEY, token), ResponseLoginData.class);
    }

    public void accountLogin(String username, String password) {
        request(TASK_ACCOUNT_LOGIN, OkConstants.LOGIN_URL,
                fields(OkConstants.USERNAME_KEY, username, OkConstants.PASSWORD_KEY, password), ResponseLoginData.class);
    }

    public void register(String username, String password) {
        request(TASK_REGISTER, OkConstants.REGISTER_URL,
                fields(OkConstants.USERNAME_KEY, username, OkConstants.PASSWORD_KEY, password), ResponseLoginData.class);
    }

    public void sendSms(String phone) {
        request(TASK_SEND_SMS, OkConstants.SEND_SMS_URL, fields(OkConstants.PHONE_KEY, phone), BaseResponse.class);
    }

    public void codeLogin(String phone, String code) {
        request(TASK_CODE_LOGIN, OkConstants.LOGIN_URL,
                fields(OkConstants.PHONE_KEY, phone, OkConstants.VERIFY_KEY, code), ResponseLoginData.class);
    }

    public void bindPhone(String phone, String code) {
        // Bind sends the stored login token with the phone and code, tying the phone to the user
        // signed in on this device.
        request(TASK_BIND, OkConstants.BIND_URL, fields(OkConstants.TOKEN_KEY, OkTokenUtils.getToken(mContext),
                OkConstants.PHONE_KEY, phone, OkConstants.VERIFY_KEY, code), BindResponse.class);
    }
}
