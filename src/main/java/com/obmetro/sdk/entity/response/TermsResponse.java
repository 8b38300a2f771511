package com.obmetro.sdk.entity.response;

/**
 * The terms page: its title and the address of its text.
 */
public class TermsResponse extends BaseResponse {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
