/*
 * Loads brand data three ways (by good id, as a full list, and by brand id), parsing each reply
 * with Gson and calling the matching BrandView method. The two single-brand lookups parse one
 * BrandResponseBean object, while the list call parses a JSON array. None of the three reports
 * failures to the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.BrandResponseBean;
import com.belretra.baijinka.net.view.BrandView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 品牌管理界面请求地址处理类
 */
public class BrandPresenter {
    private BrandView brandView;
    public BrandPresenter(BrandView brandView) {
        this.brandView = brandView;
    }

    /**
     * Looks up a brand from a good id; compare getBrandByBrandId, which takes the brand's own id.
     */
    public void getBrandFromGoodId(long id) {
        NetRequest.GetRequestMethod(UrlConstants.getBrandByGoodIdUrl(id), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<BrandResponseBean>(){}.getType();
                BrandResponseBean bean = gson.fromJson(result, type);
                brandView.getBrandFromGoodIdResult(bean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getBrandList() {
        // Uses the array request method, and the reply is parsed as List<BrandResponseBean> rather
        // than as a single object.
        NetRequest.GetArrayRequestMethod(UrlConstants.getBrandListUrl(), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<BrandResponseBean>>(){}.getType();
                // An empty JSON array yields an empty list.
                List<BrandResponseBean> beans = gson.fromJson(result, type);
                brandView.getBranList(beans);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getBrandByBrandId(long id) {
        NetRequest.GetRequestMethod(UrlConstants.getBrandByBrandId(id), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<BrandResponseBean>(){}.getType();
                BrandResponseBean bean = gson.fromJson(result, type);
                brandView.getBrandByBrandId(bean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
