/*
 * Read-only message record. A click target is given both as messageUrl text and as itemType plus
 * itemId. IsRead is an int flag rather than a boolean, so a read check compares it against 0.
 */
package com.belretra.baijinka.net.response;

/**
 * A message; itemType selects what a click opens, isRead 0 = unread.
 */
public class MessageResponseBean {
    private long messageId;
    private String messageTitle;
    private String messageDetail;
    private String messagePic;
    private String messageUrl;
    private int itemType;
    private long itemId;
    private int isRead;
    /**
     * A long time value, and the only time this record holds.
     */
    private long pushTime;

    public long getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageDetail() {
        return messageDetail;
    }

    public String getMessagePic() {
        return messagePic;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public long getItemId() {
        return itemId;
    }

    public int getIsRead() {
        return isRead;
    }

    public long getPushTime() {
        return pushTime;
    }
}
