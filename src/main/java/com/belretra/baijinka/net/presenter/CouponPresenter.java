/*
 * Loads the coupons for an access token and a coupon status, parses the reply as a
 * NormalResponseBean holding a list of CouponDetailResponse, and passes only that list to the
 * CouponView.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.CouponDetailResponse;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.CouponView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.util.List;

/**
 *  优惠劵界面请求地址处理类
 */

public class CouponPresenter {
    CouponView couponView;

    public CouponPresenter(CouponView couponView) {
        this.couponView = couponView;
    }

    public void getCouponList(String accessToken,int couponStatus) {
        PLog.e(getClass(), "getCouponList couponStatus = " + couponStatus);
        // Unlike the other presenters, this one uses NetRequest.getRequestString, and the status
        // number goes into the URL unchanged; errors are ignored.
        NetRequest.getRequestString(UrlConstants.getCouponListUrl(accessToken,couponStatus), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<List<CouponDetailResponse>>>() {
                }.getType();
                NormalResponseBean<List<CouponDetailResponse>> normalResponseBean = gson.fromJson(result, type);
                // Only getData() is forwarded, so the view sees the list itself, which is null if
                // the reply had no data field.
                couponView.getCouponListResult(normalResponseBean.getData());
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
