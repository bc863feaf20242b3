/*
 * Loads one good by id, a page of goods filtered by brand, and a good's stock entries. Each JSON
 * reply is decoded with Gson and handed to the view. Only the list request reports failure to the
 * view, by passing null to getGoodsList. Stock data comes from an array endpoint and is decoded
 * straight into a list rather than into a wrapper bean.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.GoodListResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.GoodStacksResponseBean;
import com.belretra.baijinka.net.view.GoodView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.util.List;

public class GoodPresenter {
    private GoodView goodView;

    public GoodPresenter(GoodView goodView) {
        this.goodView = goodView;
    }

    public void getGoodById(long goodId) {
        NetRequest.GetRequestMethod(UrlConstants.getGoodByIdUrl(goodId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<GoodResponseBean>() {
                }.getType();
                // Decoded directly into GoodResponseBean, with no wrapper to unwrap.
                GoodResponseBean goodResponse = gson.fromJson(json, type);
                goodView.getGoodById(goodResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getGoodList(int page, long brandId) {
        PLog.e(getClass(), "good list url = " + UrlConstants.getGoodListUrl(page, brandId));
        NetRequest.GetRequestMethod(UrlConstants.getGoodListUrl(page,brandId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<GoodListResponseBean>() {
                }.getType();
                GoodListResponseBean goodResponse = gson.fromJson(json, type);
                goodView.getGoodsList(goodResponse);
            }

            @Override
            public void getError(String error) {
                // null signals failure, so getGoodsList must accept a null argument.
                goodView.getGoodsList(null);
            }
        });
    }


    public void getGoodStacksAmount(long goodId) {
        // Uses the array request because the reply's top level is a JSON array.
        NetRequest.GetArrayRequestMethod(UrlConstants.getGoodStacksUrl(goodId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // TypeToken keeps List<GoodStacksResponseBean> at runtime, so each element is
                // built as that bean.
                Type type = new TypeToken<List<GoodStacksResponseBean>>() {
                }.getType();
                List<GoodStacksResponseBean> goodStacksResponseBeanList = gson.fromJson(json, type);
                goodView.getGoodStacks(goodStacksResponseBeanList);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

}
