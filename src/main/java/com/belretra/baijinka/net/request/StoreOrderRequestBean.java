/*
 * Carries a mall id and three money amounts as plain fields whose accessors store and return
 * values with no checks, so any number, negative included, is kept as set. The amounts are
 * doubles, so decimal values such as 0.1 are held only approximately.
 */
package com.belretra.baijinka.net.request;

public class StoreOrderRequestBean {
    private long mallId; //long 商城id
    private double price; //money 发生时金额
    private double disPrice; //money 优惠
    private double nodisPrice; //money 不优惠

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public double getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(double disPrice) {
        this.disPrice = disPrice;
    }

    public double getNodisPrice() {
        return nodisPrice;
    }

    public void setNodisPrice(double nodisPrice) {
        this.nodisPrice = nodisPrice;
    }
}
