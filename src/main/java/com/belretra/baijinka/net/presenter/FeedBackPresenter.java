/*
 * Submits user feedback. Gson serializes the request bean to JSON, the text is re-parsed into a
 * JSONObject for the POST body, and the server reply is decoded into a NormalResponseBean for the
 * view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.FeedBackRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.FeedBackView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackPresenter {
    private FeedBackView feedBackView;

    public FeedBackPresenter(FeedBackView feedBackView) {
        this.feedBackView = feedBackView;
    }

    public void getFeedBack(FeedBackRequestBean feedBackRequestBean) {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            // The Gson output becomes a JSONObject because PostRequestMethod takes one. If this
            // parse throws, jsonObject stays null and is passed to the request as it is.
            jsonObject = new JSONObject(gson.toJson(feedBackRequestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.getFeedBackUrl(), jsonObject, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // The raw NormalResponseBean type gives Gson no element type, so any data field is
                // decoded into generic objects.
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean feedBackResponseBean = gson.fromJson(json, type);
                // The view gets the whole wrapper and reads the status fields itself.
                feedBackView.getFeedBackResult(feedBackResponseBean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


}
