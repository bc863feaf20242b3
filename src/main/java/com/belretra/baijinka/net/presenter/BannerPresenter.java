/*
 * Fetches a single banner by id or a page of banners, parses each JSON reply with Gson into its
 * response type and passes it to the BannerView. Neither method reports failures: both getError
 * bodies are empty, so the view is called only when a reply arrives.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.BannerDetailResponse;
import com.belretra.baijinka.net.response.BannerListResponse;
import com.belretra.baijinka.net.view.BannerView;

import java.lang.reflect.Type;

/**
 * Banner请求接口地址处理类
 */

public class BannerPresenter {
    private BannerView bannerView;

    public BannerPresenter(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    /**
     * The parsed BannerDetailResponse goes to the view unchecked; no status field is examined
     * here.
     */
    public void getBannerById(int id) {
        NetRequest.GetRequestMethod(UrlConstants.getSingleBannerUrl(id), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<BannerDetailResponse>() {
                }.getType();
                BannerDetailResponse bannerDetailResponse = gson.fromJson(result, type);
                bannerView.getBannerByIdResult(bannerDetailResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    /**
     * pageNumber is passed straight into UrlConstants.getBannersUrl with no range check here.
     */
    public void getBannerList(int pageNumber) {
        NetRequest.GetRequestMethod(UrlConstants.getBannersUrl(pageNumber), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<BannerListResponse>() {
                }.getType();
                BannerListResponse response = gson.fromJson(result, type);
                bannerView.getBannerListResult(response);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
