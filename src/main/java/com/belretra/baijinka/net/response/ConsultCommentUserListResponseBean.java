package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of comments and the total count.
 */
public class ConsultCommentUserListResponseBean {
    /**
     * rowCount is the total over all pages, not list.size(), and it can be larger.
     */
    private List<ConsultCommentResponseBean> list;
    private int rowCount;

    public List<ConsultCommentResponseBean> getList() {
        return list;
    }

    public int getRowCount() {
        return rowCount;
    }
}
