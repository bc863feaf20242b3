/*
 * Wraps one response's list of receiving addresses; getList hands back the stored list itself, not
 * a copy.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of receiving addresses.
 */
public class UserReceiveAddressListResponseBean {
    private List<UserReceiveAddressResponseBean> list;

    public List<UserReceiveAddressResponseBean> getList() {
        return list;
    }
}
