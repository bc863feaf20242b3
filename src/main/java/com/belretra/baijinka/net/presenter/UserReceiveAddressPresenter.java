/*
 * Sends five kinds of address request through NetRequest and hands each parsed reply to the one
 * UserReceiveAddressView given to the constructor: fetch one address, list a page of addresses,
 * create, update and delete. Each method builds its URL with UrlConstants from the access token
 * and, where needed, an address id or page number. Create and update also turn their request bean
 * into a JSONObject by way of Gson. Each ResponseImpl success callback parses the reply text into
 * one response bean and calls the matching view method. No getError body calls the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.UserAddressUpdateRequestBean;
import com.belretra.baijinka.net.request.UserReceiveRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户地址
 */
public class UserReceiveAddressPresenter {
    /**
     * Every success callback calls into this view. It is set only in the constructor, and a null
     * view would throw NullPointerException in the first successful callback.
     */
    private UserReceiveAddressView userReceiveAddressView;

    public UserReceiveAddressPresenter(UserReceiveAddressView userReceiveAddressView) {
        this.userReceiveAddressView = userReceiveAddressView;
    }

    /**
     * 地址接口 - 查询单条地址信息
     */
    public void getReceiveAddressById(String accessToken, long receiveid) {
        PLog.e(getClass(), "getReceiveAddressById receiveid=" + receiveid);
        // The URL is built from accessToken and receiveid, and no body is passed for this GET.
        NetRequest.GetRequestMethod(UrlConstants.getAddressByIdUrl(accessToken, receiveid), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                // Inside this anonymous ResponseImpl, getClass() returns the anonymous class
                // rather than the presenter, so these log lines carry a different class from the
                // one in the line above.
                PLog.e(getClass(), "getReceiveAddressById success=" + json);
                Gson gson = new Gson();
                Type type = new TypeToken<UserReceiveAddressResponseBean>() {
                }.getType();
                // Gson throws JsonSyntaxException on malformed reply text, and that exception
                // leaves getResult before the view is called. Keys absent from the reply leave
                // bean fields at null or zero.
                UserReceiveAddressResponseBean result = gson.fromJson(json, type);
                userReceiveAddressView.getReceiveAddressByIdResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                // Failure is only passed to PLog.e, and no view method is called.
                PLog.e(getClass(), "getReceiveAddressById error=" + errorInfo);
            }
        });
    }

    /**
     * 地址接口 - 查询所有收货地址
     */
    public void getReceiveAddressList(String accessToken, int page) {
        // page goes into the URL unchanged, and this method neither checks its range nor tracks
        // which pages were fetched.
        NetRequest.GetRequestMethod(UrlConstants.getAllAddressUrl(accessToken, page), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<UserReceiveAddressListResponseBean>() {
                }.getType();
                UserReceiveAddressListResponseBean result = gson.fromJson(json, type);
                userReceiveAddressView.getReceiveAddressListResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * 地址接口 - 创建收货地址
     *
     * @param accessToken
     * @param requestBean
     */
    public void createReceiveAddress(String accessToken, UserReceiveRequestBean requestBean) {
        Gson gson = new Gson();
        // If the Gson output cannot be parsed as a JSON object, the exception is only printed,
        // params stays null and the POST below is still sent with null. For example, a null
        // requestBean becomes the text "null" under toJson, which JSONObject rejects.
        JSONObject params = null;
        try {
            // Serializing with Gson and reparsing gives a JSONObject keyed by the bean's field
            // names. Gson skips null fields by default, so unset String fields are absent from the
            // body.
            params = new JSONObject(gson.toJson(requestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.getCreateAddressUrl(accessToken), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, type);
                userReceiveAddressView.getCreateReceiveAddressResult(result);
                // The reply is logged only after the view call, so this line is skipped if the
                // view throws.
                PLog.e(getClass(), "success json=" + json);
            }

            @Override
            public void getError(String errorInfo) {
                PLog.e(getClass(), "errorInfo=" + errorInfo);
            }
        });
    }

    /**
     * 地址接口 - 修改地址信息
     *
     * @param accessToken
     * @param receiveId
     * @param requestBean
     */
    public void updateReceiveAddress(String accessToken,
                                     long receiveId,
                                     UserAddressUpdateRequestBean requestBean) {
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            params = new JSONObject(gson.toJson(requestBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The address is named by receiveId in the URL, and the body is built as in create, with
        // the same null outcome when parsing fails.
        NetRequest.PutRequestMethod(UrlConstants.getUpdateAddressUrl(accessToken, receiveId), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(), "json update = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, type);
                userReceiveAddressView.getUpdateReceiveAddressResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * 地址接口 - 删除收货地址
     *
     * @param accessToken
     * @param receiveId
     */
    public void deleteReceiveAddress(String accessToken,
                                     long receiveId) {
        // The address is identified only by receiveId in the URL, and null is passed as the
        // request body.
        NetRequest.DeleteRequestMethod(UrlConstants.getDeleteAddressUrl(accessToken, receiveId), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, type);
                userReceiveAddressView.getDeleteReceiveAddressResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }
}
