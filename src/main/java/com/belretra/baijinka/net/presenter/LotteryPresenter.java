/*
 * Requests all prize information for one lottery section and passes it to a LotteryView. The
 * response JSON is parsed straight into PrizeSectionAllInfoResponseBean, not into the
 * NormalResponseBean envelope the other presenters use. That bean must therefore match the whole
 * response body.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.PrizeSectionAllInfoResponseBean;
import com.belretra.baijinka.net.view.LotteryView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

/**
 * 描述：抽奖信息网络请求
 */
public class LotteryPresenter {

    private LotteryView lotteryView;
    public LotteryPresenter(LotteryView view){
        this.lotteryView = view;
    }

    public void getAllLotteryInfo(long sectionId){
        // The URL is built here for the log line and built again for the request; both calls get
        // the same section id.
        PLog.e(getClass(),"lottery request url = " + UrlConstants.getLotterySectionInfoUrl(sectionId));
        NetRequest.GetRequestMethod(UrlConstants.getLotterySectionInfoUrl(sectionId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"lottery response = " + json);

                Gson gson = new Gson();
                // A TypeToken is used even though this type has no generic parameters; Gson reads
                // it the same as the plain class.
                Type type  = new TypeToken<PrizeSectionAllInfoResponseBean>(){}.getType();
                PrizeSectionAllInfoResponseBean prizeSectionAllInfoResponseBean = gson.fromJson(json,type);

                lotteryView.getLotteryInfomationResult(prizeSectionAllInfoResponseBean);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }



}
