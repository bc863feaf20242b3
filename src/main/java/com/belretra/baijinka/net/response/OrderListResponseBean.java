package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of goods orders and the total count.
 */
public class OrderListResponseBean {
    /**
     * rowCount is the total over all pages, not list.size().
     */
    private List<OrderResponseBean> list;
    private int rowCount;

    public List<OrderResponseBean> getList() {
        return list;
    }

    public int getRowCount() {
        return rowCount;
    }
}
