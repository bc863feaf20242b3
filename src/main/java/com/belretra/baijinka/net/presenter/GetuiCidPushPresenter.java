/*
 * Registers a push client id with the server. The cid and token go into the URL, a POST with no
 * body is sent, and the decoded NormalResponseBean goes to the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.PushCidView;

import java.lang.reflect.Type;

public class GetuiCidPushPresenter {
    PushCidView pushCidView;

    public GetuiCidPushPresenter(PushCidView pushCidView) {
        this.pushCidView = pushCidView;
    }

    public void PushCid(String cid, String token) {
        // A null body: every parameter travels in the URL built by getPushCidUrl.
        NetRequest.PostRequestMethod(UrlConstants.getPushCidUrl(cid, token), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>() {
                }.getType();
                NormalResponseBean responseBean = gson.fromJson(json, type);
                // The view gets the whole wrapper and checks the status itself.
                pushCidView.getPushCidResult(responseBean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


}
