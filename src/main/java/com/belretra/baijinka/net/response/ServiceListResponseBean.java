/*
 * Wraps a page of ServiceResponseBean merchants in one list that is null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of merchants.
 */
public class ServiceListResponseBean {
    private List<ServiceResponseBean> list;

    public List<ServiceResponseBean> getList() {
        return list;
    }
}
