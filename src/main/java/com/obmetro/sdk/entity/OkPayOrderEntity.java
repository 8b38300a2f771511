package com.obmetro.sdk.entity;

/**
 * An order of the OkGame server: its number (cno), product and price in yuan, and whether it is
 * paid (state 1).
 */
public class OkPayOrderEntity {
    private String cno;
    private String productid;
    private int price;
    private int state;

    public int getPrice() {
        return price;
    }
}
