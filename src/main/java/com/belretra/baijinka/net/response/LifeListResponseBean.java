package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of life items.
 */
public class LifeListResponseBean {
    /**
     * list has no default, so it is null when the reply omits it.
     */
    private List<LifeResponseBean> list;

    public List<LifeResponseBean> getList() {
        return list;
    }
}
