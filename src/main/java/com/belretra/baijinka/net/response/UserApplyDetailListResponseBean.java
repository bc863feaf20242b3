package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of the user's applies and the total count.
 */
public class UserApplyDetailListResponseBean {
    /**
     * rowCount is the total over all pages and can exceed list.size().
     */
    private List<UserApplyDetailResponseBean> list;
    private int rowCount;

    public List<UserApplyDetailResponseBean> getList() {
        return list;
    }

    public int getRowCount() {
        return rowCount;
    }
}
