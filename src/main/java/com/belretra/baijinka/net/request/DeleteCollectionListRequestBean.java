package com.belretra.baijinka.net.request;

import java.util.List;

/**
 * Body of a batch delete of collections: the collect ids.
 */
public class DeleteCollectionListRequestBean {
    private List<Long> idsList;

    /**
     * The list is kept as given, not copied.
     */
    public void setIdsList(List<Long> idsList) {
        this.idsList = idsList;
    }
}
