package com.belretra.baijinka.net.request;

/**
 * Body of a new collection (itemType 1 activity, 2 life, 3 good).
 */
public class UserCollectionRequestBean {
    private long itemId;
    /**
     * The value stays 0 if setItemType is never called, which matches none of 1, 2 or 3.
     */
    private int itemType;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
