/*
 * Wraps a page of MessageResponseBean entries in one list that stays null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of messages.
 */
public class MessageListResponseBean {
    private List<MessageResponseBean> list;

    public List<MessageResponseBean> getList() {
        return list;
    }
}
