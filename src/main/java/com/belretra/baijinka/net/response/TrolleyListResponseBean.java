package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of cart lines.
 */
public class TrolleyListResponseBean {
    /**
     * list has no default, so it is null when the reply omits it.
     */
    private List<TrolleyDetailResponseBean> list;

    public List<TrolleyDetailResponseBean> getList() {
        return list;
    }
}
