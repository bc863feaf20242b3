/*
 * Reports one statistic event for a StatisticView. addOne logs the bean's type and subType, then
 * sends a PUT with no body whose URL UrlConstants derives from the bean. It passes the parsed
 * reply, or null on error, to addOneResult.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

public class StatisticPresenter {
    StatisticView statisticView;

    public StatisticPresenter(StatisticView statisticView) {
        this.statisticView = statisticView;
    }

    /**
     * statisticRequestBean must not be null, since its getters are called for the log before any
     * request is made.
     */
    public void addOne(StatisticRequestBean statisticRequestBean) {
        PLog.e(getClass(),"statistic type = "+statisticRequestBean.getType()+" subType = "+statisticRequestBean.getSubType());
        NetRequest.PutRequestMethod(UrlConstants.getStatisticUrl(statisticRequestBean), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"统计结果 = "+json);
                Gson gson = new Gson();
                // This is a raw NormalResponseBean with no type argument, so Gson leaves any data
                // field in its generic map or list form rather than a typed bean.
                Type mType = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean result = gson.fromJson(json, mType);
                statisticView.addOneResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                // The error text is logged before the view is told, since the view itself only
                // sees null.
                PLog.e(getClass(),"统计结果 error = "+errorInfo);
                statisticView.addOneResult(null);
            }
        });
    }
}
