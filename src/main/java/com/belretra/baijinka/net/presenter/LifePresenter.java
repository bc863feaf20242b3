/*
 * Loads a single life item by id and a page of life items, decodes each reply with Gson into its
 * response bean, and passes it to the view. Only the list request reports failure, by calling
 * getLifeListResult with null; the by-id call makes no view callback on error.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.LifeListResponseBean;
import com.belretra.baijinka.net.response.LifeResponseBean;
import com.belretra.baijinka.net.view.LifeView;

import java.lang.reflect.Type;

public class LifePresenter {
    private LifeView lifeView;

    public LifePresenter(LifeView lifeView) {
        this.lifeView = lifeView;
    }


    public void getLifeById(long lifeId) {
        NetRequest.GetRequestMethod(UrlConstants.getLifeByIdUrl(lifeId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<LifeResponseBean>() {
                }.getType();
                // Decoded whole into one bean, with no wrapper.
                LifeResponseBean lifeResponse = gson.fromJson(json, type);
                lifeView.getLifeByIdResult(lifeResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    public void getLifeList(int page) {
        // page is passed unchanged to the URL builder.
        NetRequest.GetRequestMethod(UrlConstants.getLifeListUrl(page), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<LifeListResponseBean>() {
                }.getType();
                LifeListResponseBean lifeListResponse = gson.fromJson(json, type);
                lifeView.getLifeListResult(lifeListResponse);
            }

            @Override
            public void getError(String error) {
                // null marks failure, so getLifeListResult must accept null.
                lifeView.getLifeListResult(null);
            }
        });
    }

}
