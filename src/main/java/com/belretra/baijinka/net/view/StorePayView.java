/*
 * One callback that receives a created store order inside a typed NormalResponseBean.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.StoreOrderResponseBean;

public interface StorePayView {
    void createStoreOrderResult(NormalResponseBean<StoreOrderResponseBean> result);
}
