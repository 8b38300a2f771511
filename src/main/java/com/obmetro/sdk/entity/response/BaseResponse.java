package com.obmetro.sdk.entity.response;

/**
 * An OkGame server answer: code 0 is success, any other code carries the server's message.
 */
public class BaseResponse {
    public static final int SUCCESS = 0;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
