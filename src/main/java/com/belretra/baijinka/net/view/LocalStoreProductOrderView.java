/*
 * Covers the order steps for local store products as five callbacks. Generating an order returns
 * its detail inside a typed envelope. Listing by status and fetching the detail return bare beans.
 * Cancel and delete return raw NormalResponseBean envelopes with no declared payload.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.LocalStoreProductOrderDetailResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;

public interface LocalStoreProductOrderView {
    void getGenerateOrderResult(NormalResponseBean<LocalStoreProductOrderDetailResponseBean> normalResponseBean);
    void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean localStoreProductOrderListResponseBean);
    void getOrderDetailResult(LocalStoreProductOrderDetailResponseBean localStoreProductOrderDetailResponseBean);
    void getCancelOrderResult(NormalResponseBean normalResponseBean);
    void getDeleteOrderResult(NormalResponseBean normalResponseBean);
}
