/*
 * Manages the shopping trolley for a TrolleyView. It adds and updates items by POST and PUT with a
 * JSON body, deletes an item by id, and reads the item list and the item count. Request beans go
 * through Gson into an org.json JSONObject before sending, and every URL carries the access token.
 * Replies are parsed with Gson, mostly into NormalResponseBean, but the list comes back as a bare
 * TrolleyListResponseBean. All error handlers here are empty, so on failure the view gets no
 * result call and must not wait on one.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.TrolleyRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;
import com.belretra.baijinka.net.view.TrolleyView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class TrolleyPresenter {
    /**
     * Set once in the constructor; every callback reports to it.
     */
    private TrolleyView trolleyView;


    public TrolleyPresenter(TrolleyView trolleyView) {
        this.trolleyView = trolleyView;
    }

    /**
     * Uses the same round trip as updateTrolleyItem: the bean becomes a JSON string, then a
     * JSONObject. That object stays null if parsing fails, and the request is then sent with a
     * null body.
     */
    public void addGoodsToTrolley(String accessToken, TrolleyRequestBean trolleyRequestBean) {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(gson.toJson(trolleyRequestBean));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.getAddTrolleyUrl(accessToken), jsonObject, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // Raw NormalResponseBean, so only the wrapper's own fields are typed; any data
                // comes back in Gson's generic map or list form.
                Type mType = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, mType);
                trolleyView.addGoodsToTrolleyResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * The item id goes into the URL, and the bean's fields go into the PUT body.
     */
    public void updateTrolleyItem(String accessToken, long id, TrolleyRequestBean trolleyRequestBean) {
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(gson.toJson(trolleyRequestBean));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        NetRequest.PutRequestMethod(UrlConstants.getUpdateTrolleyUrl(accessToken, id), jsonObject, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type mType = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, mType);
                trolleyView.updateTrolleyItemResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    public void deleteTrolleyByCarId(String accessToken, long carId) {
        // No body is sent; both the token and carId are in the URL.
        NetRequest.DeleteRequestMethod(UrlConstants.getDeleteTrolleyUrl(accessToken, carId), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type mType = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, mType);
                trolleyView.deleteTrolleyItemResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    public void getTrolleyList(String accessToken, int size, int page) {
        // Logs page and size, then passes them to getTrolleyListUrl after the token, in that
        // order.
        PLog.e(getClass(),"getTrolleyList page="+page+" size="+size);
        NetRequest.GetRequestMethod(UrlConstants.getTrolleyListUrl(accessToken, page, size), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // The list reply is parsed straight into TrolleyListResponseBean with no
                // NormalResponseBean wrapper, unlike the other trolley calls.
                Type mType = new TypeToken<TrolleyListResponseBean>() {
                }.getType();
                TrolleyListResponseBean result = gson.fromJson(json, mType);
                trolleyView.getTrolleyListResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    public void getTrolleyCount(String accessToken) {
        NetRequest.GetRequestMethod(UrlConstants.getTrolleySumUrl(accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // The count arrives as a TrolleySumResponseBean inside the usual wrapper, and the
                // view receives the whole wrapper.
                Type mType = new TypeToken<NormalResponseBean<TrolleySumResponseBean>>() {
                }.getType();
                NormalResponseBean<TrolleySumResponseBean> result = gson.fromJson(json, mType);
                trolleyView.getTrolleySumResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

}
