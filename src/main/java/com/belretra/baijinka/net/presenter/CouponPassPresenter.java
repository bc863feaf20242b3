/*
 * Makes one GET request to the is-pass URL and passes the reply, parsed as a NormalResponseBean
 * wrapping UnreadMessageResponseBean, to the CouponPassView.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;
import com.belretra.baijinka.net.view.CouponPassView;

import java.lang.reflect.Type;

/**
 * 优惠券过期界面请求地址自接口类
 */

public class CouponPassPresenter {
    private CouponPassView couponPassView;

    public CouponPassPresenter(CouponPassView couponPassView) {
        this.couponPassView = couponPassView;
    }

    /**
     * No token or argument is sent; the URL comes only from UrlConstants.getIsPassUrl.
     */
    public void getIsPass() {
        NetRequest.GetRequestMethod(UrlConstants.getIsPassUrl(), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                // The generic TypeToken lets Gson fill in the nested data type.
                Type type = new TypeToken<NormalResponseBean<UnreadMessageResponseBean>>(){}.getType();
                NormalResponseBean<UnreadMessageResponseBean> bean = gson.fromJson(result, type);
                // The whole wrapper reaches the view; failures are ignored, so no callback follows
                // an error.
                couponPassView.getIsPassResult(bean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
