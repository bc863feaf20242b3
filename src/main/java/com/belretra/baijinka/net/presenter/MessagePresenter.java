/*
 * Handles message requests for a MessageView: marking one message as read, fetching a page of
 * messages, and fetching the unread-message information. Each is a GET through NetRequest whose
 * JSON is parsed with Gson and passed whole to the view. The three responses use different shapes.
 * Marking as read returns a raw NormalResponseBean, the list is a MessageListResponseBean read
 * without the envelope, and the unread data is a NormalResponseBean typed with
 * UnreadMessageResponseBean.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.MessageListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;
import com.belretra.baijinka.net.view.MessageView;

import java.lang.reflect.Type;

/**
 * 描述：消息列表
 */
public class MessagePresenter {

    /**
     * Package-private and set only in the constructor; every response handler below reports
     * through it.
     */
    MessageView messageView;
    public MessagePresenter(MessageView view){
        this.messageView = view;
    }

    public void setMessageIsRead(long messageId,String accessToken){
        // Marking a message as read is sent as a GET, with the id and token placed in the URL by
        // UrlConstants.
        NetRequest.GetRequestMethod(UrlConstants.getMessageIsReadUrl(messageId,accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>(){}.getType();
                NormalResponseBean result =  gson.fromJson(json,type);
                messageView.getMessageIsReadResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * messageId is a String here, unlike the long taken by setMessageIsRead. It is passed
     * unchanged to the URL builder together with the page and page size.
     */
    public void getMessageList(String messageId,String accessToken,int page,int pageSize){
        NetRequest.GetRequestMethod(UrlConstants.getMessageListUrl(messageId,accessToken,page,pageSize), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<MessageListResponseBean>(){}.getType();
                MessageListResponseBean result =  gson.fromJson(json,type);
                messageView.getMessageListResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    public void getUnreadMessage(String accessToken){
        NetRequest.GetRequestMethod(UrlConstants.getUnreadMessageUrl(accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<UnreadMessageResponseBean>>(){}.getType();
                NormalResponseBean<UnreadMessageResponseBean> result =  gson.fromJson(json,type);
                messageView.getUnreadMessageResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }
}
