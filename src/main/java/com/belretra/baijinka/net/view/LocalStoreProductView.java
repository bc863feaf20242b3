/*
 * Receives a store's products as a bare list and a single product by id; both use
 * LocalStoreProductResponseBean.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.LocalStoreProductResponseBean;

import java.util.List;

public interface LocalStoreProductView {
    void getLocalStoreProductListByStoreIdResult(List<LocalStoreProductResponseBean> localStoreProductResponseBeen);

    void getLocalStoreProductByIdResult(LocalStoreProductResponseBean localStoreProductResponseBean);
}
