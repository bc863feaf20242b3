/*
 * Loads pages of articles, with an isHot argument in the URL, and single articles by id and token,
 * parsing each JSON reply with Gson and passing it to the ConsultView. The list call reports null
 * on failure, while the single-article call reports nothing.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ArticleListResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.view.ConsultView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

/**
 * 文章相关接口地址处理类
 */

public class ConsultPresenter {
    private ConsultView consultView;

    public ConsultPresenter(ConsultView consultView) {
        this.consultView = consultView;
    }

    /**
     * pageNumber and isHot go into getArticleListUrl unchanged, both for the log line and for the
     * request.
     */
    public void getConsultList(int pageNumber, int isHot) {
        PLog.e(getClass(), "consult list url = " + UrlConstants.getArticleListUrl(pageNumber, isHot));
        NetRequest.GetRequestMethod(UrlConstants.getArticleListUrl(pageNumber, isHot), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArticleListResponseBean>() {
                }.getType();
                ArticleListResponseBean articleListResponseBean = gson.fromJson(result, type);
                consultView.getConsultListResult(articleListResponseBean);
            }

            @Override
            public void getError(String error) {
                // A null list result is how the view learns that the request failed.
                consultView.getConsultListResult(null);
            }
        });
    }

    /**
     * The token is folded into the article URL, and a failed request is ignored.
     */
    public void getCousultByArticleId(long id, String token) {
        NetRequest.GetRequestMethod(UrlConstants.getArticleByArticleIdUrl(id, token), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArticleResponseBean>() {
                }.getType();
                ArticleResponseBean bean = gson.fromJson(result, type);
                // The parsed ArticleResponseBean is passed on as is, with no status check.
                consultView.getConsultByIdResult(bean);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
