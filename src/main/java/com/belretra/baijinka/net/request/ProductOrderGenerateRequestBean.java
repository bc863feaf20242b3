/*
 * Collects the count, product id and total price of one product order through setters only;
 * nothing here checks sumPrice against count.
 */
package com.belretra.baijinka.net.request;

/**
 * Body of a local-store product order.
 */
public class ProductOrderGenerateRequestBean {
    private int count;
    private long productId;
    private double sumPrice;

    public void setCount(int count) {
        this.count = count;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }
}
