package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of local-store product orders and the total count.
 */
public class LocalStoreProductOrderListResponseBean {
    /**
     * rowCount is the total over all pages and can exceed list.size().
     */
    private List<LocalStoreProductOrderDetailResponseBean> list;
    private int rowCount;

    public List<LocalStoreProductOrderDetailResponseBean> getList() {
        return list;
    }

    public int getRowCount() {
        return rowCount;
    }
}
