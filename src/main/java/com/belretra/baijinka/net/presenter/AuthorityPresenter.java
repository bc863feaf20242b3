/*
 * Loads one page of the authority list for a token and passes the parsed list, or null, to the
 * AuthorityView.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.AuthorityListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.AuthorityView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

/**
 * 管理权限请求接口地址处理类
 */

public class AuthorityPresenter {
    private AuthorityView authorityView;

    public AuthorityPresenter(AuthorityView authorityView) {
        this.authorityView = authorityView;
    }

    public void getAuthorityList(int pageNumber, String token) {
        // The second argument to getAuthorityUrl is fixed at 0 here; only the page number and the
        // token vary.
        NetRequest.GetRequestMethod(UrlConstants.getAuthorityUrl(pageNumber, 0, token), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                PLog.e(getClass(), "authority list = " + result);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<AuthorityListResponseBean>>() {
                }.getType();
                NormalResponseBean<AuthorityListResponseBean> data = gson.fromJson(result, type);
                // Data reaches the view only when code equals 211; any other code sends null, the
                // same value a request error sends, so the view cannot tell the two apart.
                if (data.getCode() == 211) {
                    authorityView.getAuthorityList(data.getData());
                } else {
                    authorityView.getAuthorityList(null);
                }
            }

            @Override
            public void getError(String error) {
                authorityView.getAuthorityList(null);
            }
        });
    }
}
