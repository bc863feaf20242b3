/*
 * Read-only order part of a goods order. OrderCount is a double and orderNumber an int, so only
 * orderCount can hold fractions. ExpressId and expressName are text, orderId and receiveId are
 * long ids, and createTime is a long time value.
 */
package com.belretra.baijinka.net.response;

/**
 * The order part of a goods order.
 */
public class OrderDetailResponseBean {
    private long orderId;
    private int orderState;
    private double orderCount;
    private int orderNumber;
    private long createTime;
    private long receiveId;
    private String expressId;
    private String expressName;

    public long getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public double getOrderCount() {
        return orderCount;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public String getExpressId() {
        return expressId;
    }

    public String getExpressName() {
        return expressName;
    }
}
