/*
 * Fetches a brand by id for an SUserView. The URL comes from UrlConstants.getBrandUrl, and Gson
 * parses the reply straight into SUserBrandResponseBean with no NormalResponseBean wrapper. The
 * bean then goes to the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.SUserBrandResponseBean;
import com.belretra.baijinka.net.view.SUserView;

import java.lang.reflect.Type;

public class SUserPresenter {
    private SUserView sUserView;


    public SUserPresenter(SUserView sUserView) {
        this.sUserView = sUserView;
    }

    public void getBrand(long brandId) {
        NetRequest.GetRequestMethod(UrlConstants.getBrandUrl(brandId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type mType = new TypeToken<SUserBrandResponseBean>() {
                }.getType();
                SUserBrandResponseBean result = gson.fromJson(json, mType);
                sUserView.getBrandResult(result);
            }

            // Errors stop here, so on failure the view gets no getBrandResult call at all and must
            // not wait on one.
            @Override
            public void getError(String errorInfo) {

            }
        });

    }
}
