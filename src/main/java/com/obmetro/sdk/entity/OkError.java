package com.obmetro.sdk.entity;

/**
 * A failure with its code and message, as the SDK reports it.
 */
public class OkError {
    private final int code;
    private final String msg;

    public OkError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OkError{code=" + code + ", msg='" + msg + "'}";
    }
}
