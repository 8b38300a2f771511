/*
 * Posts the stored login token with the ID number and real name. The answer reaches the page as a
 * RealNameResponse under TASK_REAL_NAME.
 */
package com.obmetro.sdk.present;

import android.app.Activity;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.request.RealNameResponse;
import com.obmetro.sdk.utils.OkTokenUtils;

/**
 * Sends the signed-in user's name and ID number to AUTH_URL.
 */
public class OkRealNamePresent extends BasePresent {
    public static final int TASK_REAL_NAME = 1;

    public OkRealNamePresent(Activity activity) {
        super(activity);
    }

    /**
     * The ID number comes first and the name second.
     */
    public void submitRealName(String idCard, String realName) {
        request(TASK_REAL_NAME, OkConstants.AUTH_URL, fields(OkConstants.TOKEN_KEY, OkTokenUtils.getToken(mContext),
                OkConstants.ID_CARD_NUM_KEY, idCard, OkConstants.FULL_NAME_KEY, realName), RealNameResponse.class);
    }
}
