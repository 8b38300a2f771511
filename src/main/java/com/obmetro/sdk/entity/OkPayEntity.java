package com.obmetro.sdk.entity;

/**
 * What the game pays for: the product, its price in yuan, and the role that pays, as the order
 * request sends them (productid, product_name, price and the role's fields).
 */
public class OkPayEntity {
    private String productId;
    private String productName;
    private int price;
    private OkRoleEntity role;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public OkRoleEntity getRole() {
        return role;
    }

    public void setRole(OkRoleEntity role) {
        this.role = role;
    }
}
