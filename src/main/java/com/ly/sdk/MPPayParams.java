/*
 * Immutable MP order request. The constructor fixes product, price, role and server, and toString
 * renders all four for logs.
 */
package com.ly.sdk;

/**
 * An MP pay order as the game asks for it.
 */
public class MPPayParams {
    private String productId;
    private int price;
    private String roleId;
    private String serverId;

    public MPPayParams(String productId, int price, String roleId, String serverId) {
        this.productId = productId;
        this.price = price;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        // Gives output such as MPPayParams{productId=gem60, price=600, roleId=r1, serverId=1521}.
        return "MPPayParams{productId=" + productId + ", price=" + price + ", roleId=" + roleId + ", serverId=" + serverId + "}";
    }
}
