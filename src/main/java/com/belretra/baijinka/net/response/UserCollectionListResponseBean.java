/*
 * Wraps a page of UserCollectionResponseBean items in one list, which stays null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of collections.
 */
public class UserCollectionListResponseBean {
    private List<UserCollectionResponseBean> list;

    public List<UserCollectionResponseBean> getList() {
        return list;
    }
}
