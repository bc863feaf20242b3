/*
 * Posts a new comment and loads pages of comments. sentComments turns the request bean into JSON
 * with Gson, wraps it in a JSONObject and posts it with the token in the URL; the reply is parsed
 * into a raw NormalResponseBean for the CommentsView. getCommentsList builds a GET URL from page,
 * type and id, then passes the comment list and the row count to the view separately.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.CommentsRequestBean;
import com.belretra.baijinka.net.response.ConsultCommentUserListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.CommentsView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论请求接口地址类
 */

public class CommentsPresenter {
    private CommentsView commentsView;

    public CommentsPresenter(CommentsView commentsView) {
        this.commentsView = commentsView;
    }

    public void sentComments(String token, CommentsRequestBean requestBean) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            // Gson serializes the bean to a string, which JSONObject parses back; if that fails,
            // the trace is printed and object stays null but is still passed to PostRequestMethod.
            object = new JSONObject(gson.toJson(requestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PLog.e(getClass(), "comment create request");
        NetRequest.PostRequestMethod(UrlConstants.sendComment(token), object, new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                // With the raw NormalResponseBean type, any data field is parsed without a
                // declared data type.
                NormalResponseBean response = gson.fromJson(result, type);
                commentsView.sentCommentsResult(response);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getCommentsList(int pageNumber, int type, long id) {
        PLog.e(getClass(), "comments url = " + UrlConstants.getCommentslist(pageNumber, type, id));
        NetRequest.GetRequestMethod(UrlConstants.getCommentslist(pageNumber, type, id), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                PLog.e(getClass(), "getCommentslist = " + result);
                Gson gson = new Gson();
                // This local type shadows the int parameter named type; the URL above was built
                // from the int.
                Type type = new TypeToken<ConsultCommentUserListResponseBean>() {
                }.getType();
                ConsultCommentUserListResponseBean bean = gson.fromJson(result, type);
                commentsView.getCommentsListResult(bean.getList(), bean.getRowCount());
            }

            @Override
            public void getError(String error) {
                // Errors are only logged, and the view gets no callback.
                PLog.e(getClass(), "getCommentslist error = " + error);
            }
        });
    }
}
