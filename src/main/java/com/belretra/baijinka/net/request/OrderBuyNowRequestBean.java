package com.belretra.baijinka.net.request;

/**
 * Body of a buy-now order: one SKU, its quantity and the receiving address.
 */
public class OrderBuyNowRequestBean {
    /**
     * The quantity is a long like the ids, and stays 0 if setNum is never called.
     */
    private long num;
    private long receiveId;
    private long skuId;

    public void setNum(long num) {
        this.num = num;
    }

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }
}
