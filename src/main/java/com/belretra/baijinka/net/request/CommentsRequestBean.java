package com.belretra.baijinka.net.request;

/**
 * Body of a new comment on an item (itemType 1 activity, 3 good).
 */
public class CommentsRequestBean {
    private String commentContent;
    private long itemId;
    /**
     * 1 is an activity and 3 a good. The value stays 0 if setItemType is never called.
     */
    private int itemType;

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
