package com.belretra.baijinka.net.request;

import java.util.List;

/**
 * Body of an order from the cart: the receiving address and the cart line ids.
 */
public class OrderRequestBean {
    private long receiveId;
    /**
     * These are cart line ids, not SKU ids. The list is kept as given.
     */
    private List<Long> carIds;

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public void setCarIds(List<Long> carIds) {
        this.carIds = carIds;
    }
}
