package com.obmetro.sdk.entity.response;

/**
 * A phone binding answer: the phone now bound to the user.
 */
public class BindResponse extends BaseResponse {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
