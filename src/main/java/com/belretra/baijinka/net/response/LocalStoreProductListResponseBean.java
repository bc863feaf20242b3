/*
 * Wraps a page of LocalStoreProductResponseBean items in one list field that stays null when
 * unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of local-store products.
 */
public class LocalStoreProductListResponseBean {
    private List<LocalStoreProductResponseBean> list;

    public List<LocalStoreProductResponseBean> getList() {
        return list;
    }
}
