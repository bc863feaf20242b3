/*
 * Creates a store payment order for a StorePayView. Gson turns the request bean into JSON, which
 * is re-read into an org.json JSONObject and posted through NetRequest.PostRequestMethod to a URL
 * that carries the access token. The reply is parsed into a NormalResponseBean wrapping
 * StoreOrderResponseBean and passed whole to createStoreOrderResult; failures pass null.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.StoreOrderRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.StoreOrderResponseBean;
import com.belretra.baijinka.net.view.StorePayView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePayPresenter {
    private StorePayView storePayView;


    public StorePayPresenter(StorePayView storePayView) {
        this.storePayView = storePayView;
    }

    public void createStorePayOrder(StoreOrderRequestBean requestBean, String accessToken) {

        Gson gson = new Gson();
        // Starts as null and stays null if the round trip below throws; the POST is then still
        // sent, with a null body.
        JSONObject jsonObject = null;
        try {
            // Gson serializes the bean's fields to a string, and JSONObject parses that string
            // back, so the body can be handed to PostRequestMethod as a JSONObject.
            jsonObject = new JSONObject(gson.toJson(requestBean));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.getCreateStoreUrl(accessToken), jsonObject, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(), "create mall order json = " + json);
                Gson gson = new Gson();
                Type mType = new TypeToken<NormalResponseBean<StoreOrderResponseBean>>() {
                }.getType();
                NormalResponseBean<StoreOrderResponseBean> result = gson.fromJson(json, mType);
                storePayView.createStoreOrderResult(result);
            }

            // On an error the view receives a null result so the payment flow can finish.
            @Override
            public void getError(String errorInfo) {
                PLog.e(getClass(), "create mall order error = " + errorInfo);
                storePayView.createStoreOrderResult(null);
            }
        });
    }
}
