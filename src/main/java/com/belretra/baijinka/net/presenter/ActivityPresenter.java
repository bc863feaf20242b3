/*
 * Fetches activity detail, paged activity lists and activity status with GET requests, parses each
 * JSON reply with Gson and hands the typed result to the ActivityView given to the constructor.
 * Each method builds its URL from UrlConstants, and the reply arrives through an anonymous
 * ResponseImpl, so the view is called from those callbacks, not from the method itself.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ActivityListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.ActivityView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

/**
 * 活动页面请求接口地址处理类
 */

public class ActivityPresenter {
    private ActivityView activityView;

    public ActivityPresenter(ActivityView activityView) {
        this.activityView = activityView;
    }

    /**
     * On failure getError does nothing, so the view gets no detail callback at all and cannot rely
     * on hearing back.
     */
    public void getActivityById(long id) {
        NetRequest.GetRequestMethod(UrlConstants.getActivityByIdUrl(id), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the full type for Gson at runtime.
                Type type = new TypeToken<ActivityDetailResponseBean>() {
                }.getType();
                ActivityDetailResponseBean activityDetailResponseBean = gson.fromJson(result, type);
                activityView.getActivityByIdResult(activityDetailResponseBean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    /**
     * Unlike the detail request, a failure reports null to getActivityListResult, so the view has
     * to handle a null list.
     */
    public void getActivityList(int position, int pageSize,double latitude, double longitude) {
        PLog.e(getClass(), "activity list request url = " + UrlConstants.getAllActivityUrl(position, pageSize,latitude, longitude));
        NetRequest.GetRequestMethod(UrlConstants.getAllActivityUrl(position, pageSize,latitude, longitude), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                PLog.e(getClass(), "activity list with position = " + result);
                Gson gson = new Gson();
                Type type = new TypeToken<ActivityListResponseBean>() {
                }.getType();
                ActivityListResponseBean list = gson.fromJson(result, type);
                activityView.getActivityListResult(list);
            }

            @Override
            public void getError(String error) {
                activityView.getActivityListResult(null);
            }
        });
    }

    /**
     * The reply is read as NormalResponseBean<Integer>, and only a non-null data value is passed
     * on, so a missing status and a request error both leave the view without a callback.
     */
    public void getActivityStatus(long goodId, String token) {
        PLog.e(getClass(), "getActivityStatus = " + goodId);
        NetRequest.GetRequestMethod(UrlConstants.getActivityStatus(goodId, token), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<Integer>>() {
                }.getType();
                NormalResponseBean<Integer> response = gson.fromJson(result, type);
                PLog.e(getClass(), "activity status json = " + result);
                if (response.getData() != null) {
                    activityView.getActivityStatusResult(response.getData());
                }
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
