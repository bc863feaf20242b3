package com.belretra.baijinka.net.response;

/**
 * Whether there are unread messages.
 */
public class UnreadMessageResponseBean {
    /**
     * status defaults to false, so a reply without it reads as nothing unread.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
