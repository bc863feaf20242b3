/*
 * Looks up tracking records for an express number and reports them to the view as one
 * ExpressAiResponseBean. A failed request and a reply that Gson cannot parse both end in
 * getExpressResult(null), so the view must treat null as no result.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ExpressAiResponseBean;
import com.belretra.baijinka.net.view.ExpressView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

public class ExpressPresenter {
    ExpressView expressView;

    public ExpressPresenter(ExpressView expressView) {
        this.expressView = expressView;
    }

    public void getExpressRecord(String expressNo) {
        PLog.e(getClass(), "express url = " + UrlConstants.getExpressUrl(expressNo));
        NetRequest.GetRequestMethod(UrlConstants.getExpressUrl(expressNo), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(), "express getResult = " + json);
                // Catching Exception turns any parse failure into the same null result that a
                // network error gives.
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ExpressAiResponseBean>() {
                    }.getType();
                    ExpressAiResponseBean expressAiResponseBeanList = gson.fromJson(json.toString(), type);
                    expressView.getExpressResult(expressAiResponseBeanList);
                } catch (Exception e) {
                    expressView.getExpressResult(null);
                }
            }

            @Override
            public void getError(String error) {
                PLog.e(getClass(), "express getResult = " + error);
                // The error text is only logged; the view sees null, as it does for a parse
                // failure.
                expressView.getExpressResult(null);
            }
        });
    }


}
