/*
 * Wraps a page of AuthorityResponseBean entries in a single list, null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of privileges.
 */
public class AuthorityListResponseBean {
    private List<AuthorityResponseBean> list;

    public List<AuthorityResponseBean> getList() {
        return list;
    }
}
