/*
 * Store callbacks deliver a bare list of stores and one store by id, both with the same bean type.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.LocalStoreResponseBean;

import java.util.List;

public interface LocalStoreView {
    void getLocalStoreList(List<LocalStoreResponseBean> localStoreResponseBeen);

    void getLocalStoreById(LocalStoreResponseBean localStoreResponseBean);
}
