package com.belretra.baijinka.net.request;

/**
 * Body of a cart line add or update: the SKU and its quantity.
 */
public class TrolleyRequestBean {
    private long skuId;
    /**
     * The quantity stays 0 if setNum is never called.
     */
    private long num;

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
