/*
 * Wraps a page of GoodResponseBean items in one list, null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of goods.
 */
public class GoodListResponseBean {
    private List<GoodResponseBean> list;

    public List<GoodResponseBean> getList() {
        return list;
    }
}
