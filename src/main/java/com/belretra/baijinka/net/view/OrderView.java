/*
 * Order callbacks receive the list and single-order results as bare beans. Adding from the trolley
 * and buying from a sku both return an OrderResponseBean inside a typed envelope.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.OrderListResponseBean;
import com.belretra.baijinka.net.response.OrderResponseBean;

public interface OrderView {
    void getOrderListResult(OrderListResponseBean orderListResponseBean);

    void getOrderByIdResult(OrderResponseBean orderResponseBean);
    void getOrderAddFromTrolleyResult(NormalResponseBean<OrderResponseBean> result);
    void getOrderBuyFromSkuResult(NormalResponseBean<OrderResponseBean> result);
    /**
     * Deleting an order and updating its price return raw envelopes with no declared payload type.
     */
    void getDeleteOrderByIdResult(NormalResponseBean result);
    void getUpdateOrderPriceResult(NormalResponseBean result);

}
