package com.obmetro.sdk.entity.request;

import com.obmetro.sdk.entity.response.BaseResponse;

/**
 * A real-name answer: status "0" is refused, with msg saying why; tip is shown as it is.
 */
public class RealNameResponse extends BaseResponse {
    private String status;
    private String tip;

    public String getStatus() {
        return status;
    }

    public String getTipMessage() {
        return tip;
    }
}
