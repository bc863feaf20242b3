package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of hot items.
 */
public class HotAndNewListResponseBean {
    /**
     * list has no default, so it is null when the reply omits it.
     */
    private List<HotAndNewResponseBean> list;

    public List<HotAndNewResponseBean> getList() {
        return list;
    }
}
