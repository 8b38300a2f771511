package com.obmetro.sdk.entity.response;

/**
 * A login answer: the user, its signed login time, whether the account is new, and the token
 * that signs in again.
 */
public class ResponseLoginData extends BaseResponse {
    private String uid;
    private String time;
    private String vsign;
    private int isnew;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getVsign() {
        return vsign;
    }

    public boolean isNew() {
        return isnew == 1;
    }

    public String getToken() {
        return token;
    }
}
