/*
 * Lists, creates and deletes comments on a good. Each call goes through NetRequest with a callback
 * that decodes the JSON reply with Gson and calls the matching view method. Listing is a GET by
 * good id and page, creation POSTs the serialized request bean with the token in the URL, and
 * deletion sends a DELETE by comment id with no body. Each operation reports through its own view
 * callback, so the view can tell the replies apart.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.GoodCommentRequestBean;
import com.belretra.baijinka.net.response.GoodCommentsListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.GoodCommentsView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodCommentsPresenter {
    private GoodCommentsView goodCommentsView;

    public GoodCommentsPresenter(GoodCommentsView goodCommentsView) {
        this.goodCommentsView = goodCommentsView;
    }

    /**
     * page is passed unchanged to the URL builder.
     */
    public void getGoodCommentsList(long goodId, int page) {
        NetRequest.GetRequestMethod(UrlConstants.getGoodCommentsListUrl(goodId, page), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<GoodCommentsListResponseBean>() {
                }.getType();
                // The whole reply is decoded into one bean and passed on unchanged.
                GoodCommentsListResponseBean goodCommentsResponse = gson.fromJson(json, type);
                goodCommentsView.getGoodCommentsResult(goodCommentsResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    public void createGoodComments(String token, GoodCommentRequestBean goodCommentRequestBean) {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            // The Gson output is re-parsed into a JSONObject because PostRequestMethod takes one.
            // On JSONException, jsonObject stays null and is still sent.
            jsonObject = new JSONObject(gson.toJson(goodCommentRequestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is carried in the URL, not in the body.
        NetRequest.PostRequestMethod(UrlConstants.getCreateGoodCommentUrl(token), jsonObject, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean normalResponseBean = gson.fromJson(json, type);
                goodCommentsView.getCreateGoodCommentsResult(normalResponseBean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    public void deleteGoodComments(long commentId) {
        // A null body: the comment id in the URL names the target, and no token is passed to this
        // call.
        NetRequest.DeleteRequestMethod(UrlConstants.getDeleteGoodCommentUrl(commentId), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean normalResponseBean = gson.fromJson(json, type);
                // The view gets the wrapper and reads the outcome from it.
                goodCommentsView.getDeleteGoodCommentsResult(normalResponseBean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

}
