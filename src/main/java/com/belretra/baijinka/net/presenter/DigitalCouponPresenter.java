/*
 * Fetches the digital coupon list of a given type for a token and passes the decoded list to the
 * view. Gson parses the reply as a NormalResponseBean wrapping a list of
 * DigitalCouponResponseBean, and only the wrapper's data reaches the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.DigitalCouponResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.DigitalCouponView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.util.List;

public class DigitalCouponPresenter {
    private DigitalCouponView digitalCouponView;


    public DigitalCouponPresenter(DigitalCouponView digitalCouponView) {
        this.digitalCouponView = digitalCouponView;
    }


    public void getDigitalCouponlist(String token, int type) {
        PLog.e(getClass(), "digital coupon list type = " + type);
        NetRequest.GetRequestMethod(UrlConstants.getDigitalCouponUrl(token, type), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // Inside the callback this local Type shadows the int parameter also named type.
                // TypeToken keeps the nested generic type at runtime, so Gson builds the list
                // elements as DigitalCouponResponseBean.
                Type type = new TypeToken<NormalResponseBean<List<DigitalCouponResponseBean>>>() {
                }.getType();
                NormalResponseBean<List<DigitalCouponResponseBean>> digitalCouponResponse = gson.fromJson(json, type);
                // Only the payload list is passed on; the wrapper's other fields are dropped.
                digitalCouponView.getDigitalCouponList(digitalCouponResponse.getData());
            }

            @Override
            public void getError(String error) {

            }
        });
    }

}
