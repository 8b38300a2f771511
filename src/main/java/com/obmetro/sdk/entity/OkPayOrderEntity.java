package com.obmetro.sdk.entity;

import com.obmetro.sdk.entity.response.BaseResponse;

/**
 * An order of the OkGame server, as its order answers carry it: its number (cno), product and
 * price in yuan, and whether it is paid (state 1).
 */
public class OkPayOrderEntity extends BaseResponse {
    private String cno;
    private String productid;
    private int price;
    private int state;

    public String getCno() {
        return cno;
    }

    public int getPrice() {
        return price;
    }

    public boolean isPaid() {
        return state == 1;
    }
}
