package com.obmetro.sdk.entity.response;

/**
 * An answer that carries a text to show: the customer-service text of init, the user's details.
 */
public class ContentResponse extends BaseResponse {
    private String content;

    public String getContent() {
        return content;
    }
}
