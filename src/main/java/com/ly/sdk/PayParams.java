/*
 * Mutable purchase request that the game fills through setters. LYPay sends it to the SDK server
 * for an order, writes the returned id into it, and then hands the same object to the channel's
 * pay plugin.
 */
package com.ly.sdk;

/**
 * One purchase as the game asks for it; orderID comes from the SDK server.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * 600 fen is 6 yuan; an int in fen overflows above about 21.47 million yuan.
     */
    private int price;
    private String serverId;
    private String roleId;
    private String roleName;
    private String extAppData;
    /**
     * Null until LYPay's order task succeeds; it is then set from the server's answer before the
     * pay plugin sees the object.
     */
    private String orderID;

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * In fen (cents).
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtAppData() {
        return extAppData;
    }

    public void setExtAppData(String extAppData) {
        this.extAppData = extAppData;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
