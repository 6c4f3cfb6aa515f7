package com.adjust.sdk;

/** Stand-in for an Adjust event (see Adjust): its event token and, for a payment, the order id. */
public class AdjustEvent {
    private final String eventToken;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
