/*
 * Wraps the page of activities in a single list field, which stays null when no list was filled
 * in.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of activities.
 */
public class ActivityListResponseBean {
    private List<ActivityDetailResponseBean> list;

    public List<ActivityDetailResponseBean> getList() {
        return list;
    }
}
