/*
 * Read-only SKU record keyed by skuId. It holds two doubles, skuPrice and marketPrice, for the
 * same SKU, plus the skuGague text and a long stockNumber.
 */
package com.belretra.baijinka.net.response;

/**
 * A SKU of a good.
 */
public class GoodStacksResponseBean {
    private long skuId;
    private String skuGague;
    private double skuPrice;
    private double marketPrice;
    private long stockNumber;

    public long getSkuId() {
        return skuId;
    }

    public String getSkuGague() {
        return skuGague;
    }

    public double getSkuPrice() {
        return skuPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public long getStockNumber() {
        return stockNumber;
    }
}
