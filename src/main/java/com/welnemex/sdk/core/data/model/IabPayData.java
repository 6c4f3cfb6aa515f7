package com.welnemex.sdk.core.data.model;

/**
 * One purchase on its way through the store: what the game asked for (filled by PaymentFlow) and
 * the SDK order id the server gave it (orderId, also the store payload).
 */
public class IabPayData {

    /**
     * Plain public fields with no checks; any of them may be null until set.
     */
    public String userId;
    public String amount;
    public String currencyCode;
    public String gameName;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String goodsId;
    public String goodsName;
    public String goodsDesc;
    /** store product id (sku) */
    public String productId;
    public String productName;
    /** "inapp" or "subs" */
    public String productType;
    public String cpTradeSn;
    public String extData;
    /** SDK server order id (order_sn) */
    public String orderId;

    public IabPayData() {
    }

    @Override
    public String toString() {
        // Lists every field, user and role ids included. A field added to the class is left out
        // here unless added by hand.
        return "IabPayData{userId=" + userId + ", amount=" + amount + ", currencyCode=" + currencyCode
                + ", gameName=" + gameName + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", goodsId=" + goodsId + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc
                + ", productId=" + productId + ", productName=" + productName + ", productType=" + productType
                + ", cpTradeSn=" + cpTradeSn + ", extData=" + extData + ", orderId=" + orderId + "}";
    }
}
