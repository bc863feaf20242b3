/*
 * Fetches today's pop-up window content for a PopuWindowView with one GET through NetRequest. A
 * successful response is parsed into a NormalResponseBean holding a PopuWindowResponseBean and
 * passed whole to the view. A failed request calls the same view method with null, so the view
 * must handle both cases.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.PopuWindowResponseBean;
import com.belretra.baijinka.net.view.PopuWindowView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

public class PopuWindowPresenter {

    /**
     * Set by the constructor; both the success and the error handlers report through it.
     */
    private PopuWindowView popuWindowView;

    public PopuWindowPresenter(PopuWindowView view){
        this.popuWindowView = view;
    }

    /**
     * Description: 获取今日弹窗
     */
    public void getPopuWindowToday(){

        NetRequest.GetRequestMethod(UrlConstants.getPopuWindowTodayUrl(), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                // The raw JSON is logged before Gson parses it, so it appears in the log even if
                // parsing then throws.
                PLog.e(getClass(),"popuWindow json = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<PopuWindowResponseBean>>(){}.getType();
                NormalResponseBean<PopuWindowResponseBean> result =  gson.fromJson(json,type);
                popuWindowView.getPopuWindowToday(result);
            }

            @Override
            public void getError(String errorInfo) {
                popuWindowView.getPopuWindowToday(null);
            }
        });

    }
}
