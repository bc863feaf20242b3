/*
 * Message callbacks deliver a message list bean and a raw envelope after marking a message read. A
 * third callback receives an envelope typed with UnreadMessageResponseBean for the unread state.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.MessageListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;

public interface MessageView {
    void getMessageListResult(MessageListResponseBean messageListResponseBean);

    void getMessageIsReadResult(NormalResponseBean result);

    void getUnreadMessageResult(NormalResponseBean<UnreadMessageResponseBean> unreadMessageResponseBeanNormalResponseBean);

}
