package com.obmetro.sdk.entity.response;

/**
 * A gift received: its title and code.
 */
public class GiftResponse extends BaseResponse {
    private String title;
    private String giftcode;

    public String getTitle() {
        return title;
    }

    public String getGiftcode() {
        return giftcode;
    }
}
