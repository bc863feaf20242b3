/*
 * Wraps a page of ArticleResponseBean items in one list that is null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of articles.
 */
public class ArticleListResponseBean {
    private List<ArticleResponseBean> list;

    public List<ArticleResponseBean> getList() {
        return list;
    }
}
