/*
 * Runs keyword searches for a SearchActivityEnjoyView across activities, articles, goods and
 * stores. Every method URL-encodes the keyword with the one-argument URLEncoder.encode, which uses
 * the platform default charset and turns spaces into plus signs. It then builds the URL through
 * UrlConstants and parses the reply with Gson as a top-level JSON array into a List of the
 * matching bean. Each list goes to the view's result method for that search type. The error
 * handlers are empty, so a failed search never calls the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;
import com.belretra.baijinka.net.view.SearchActivityEnjoyView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class SearchActivityEnjoyPresenter {
    /**
     * Package-private and set only in the constructor; each callback reads it when its reply
     * arrives.
     */
    SearchActivityEnjoyView searchActivityEnjoyView;

    public SearchActivityEnjoyPresenter(SearchActivityEnjoyView searchActivityEnjoyView) {
        this.searchActivityEnjoyView = searchActivityEnjoyView;
    }

    public void searchActivity(String keyWord) {
        // The URL is built twice, once for the log and once for the request, from the same encoded
        // keyword, so the two match. Example: a keyword "tea set" is sent as "tea+set".
        PLog.e(getClass(),"searchActivityUrl = "+UrlConstants.searchActivityUrl(URLEncoder.encode(keyWord)));
        // The reply is parsed as a bare JSON array, not as a NormalResponseBean wrapper like most
        // other presenters use.
        NetRequest.GetArrayRequestMethod(UrlConstants.searchActivityUrl(URLEncoder.encode(keyWord)), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"searchActivityUrl result = "+json);
                Gson gson = new Gson();
                Type mType = new TypeToken<List<ActivityDetailResponseBean> >() {
                }.getType();
                List<ActivityDetailResponseBean> activity = gson.fromJson(json, mType);
                searchActivityEnjoyView.searchActivityResult(activity);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * appTab goes into the URL unchanged, beside the encoded keyword.
     */
    public void searchActivityArticle(String keyWord, int appTab) {
        PLog.e(getClass(),"searchActivityArticleUrl = "+UrlConstants.searchActivityArticleUrl(URLEncoder.encode(keyWord),appTab));
        NetRequest.GetArrayRequestMethod(UrlConstants.searchActivityArticleUrl(URLEncoder.encode(keyWord),appTab), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"searchActivityArticleUrl result = "+json);
                Gson gson = new Gson();
                Type mType = new TypeToken<List<ArticleResponseBean>>() {
                }.getType();
                List<ArticleResponseBean> articles = gson.fromJson(json, mType);
                searchActivityEnjoyView.searchActivityArticleResult(articles);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * This overload takes a brandId, fetches through getRequestString instead of
     * GetArrayRequestMethod, and logs nothing. Both searchGoods overloads report to the same
     * searchGoodsResult, so the view cannot tell which one answered.
     */
    public void searchGoods(String keyWord, long brandId) {
        NetRequest.getRequestString(UrlConstants.searchGoodsUrl(URLEncoder.encode(keyWord), brandId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type mType = new TypeToken<List<GoodResponseBean>>() {
                }.getType();
                List<GoodResponseBean> goodResponseBeen = gson.fromJson(json, mType);
                searchActivityEnjoyView.searchGoodsResult(goodResponseBeen);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * Overload without a brand, built from the one-argument searchGoodsUrl.
     */
    public void searchGoods(String keyWord) {
        PLog.e(getClass(),"searchGoodsUrl = "+UrlConstants.searchGoodsUrl(URLEncoder.encode(keyWord)));
        NetRequest.GetArrayRequestMethod(UrlConstants.searchGoodsUrl(URLEncoder.encode(keyWord)), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"searchGoodsUrl result = "+json);
                Gson gson = new Gson();
                Type mType = new TypeToken<List<GoodResponseBean>>() {
                }.getType();
                List<GoodResponseBean> goodResponseBeen = gson.fromJson(json, mType);
                searchActivityEnjoyView.searchGoodsResult(goodResponseBeen);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * Stores come back as ServiceResponseBean items, the same bean ServicePresenter parses for a
     * single service.
     */
    public void searchStore(String keyWord) {
        PLog.e(getClass(),"searchStoreUrl = "+UrlConstants.searchStoreUrl(URLEncoder.encode(keyWord)));
        NetRequest.GetArrayRequestMethod(UrlConstants.searchStoreUrl(URLEncoder.encode(keyWord)), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"searchStoreUrl result = "+json);
                Gson gson = new Gson();
                Type mType = new TypeToken<List<ServiceResponseBean>>() {
                }.getType();
                List<ServiceResponseBean> serviceResponseBeen = gson.fromJson(json, mType);

                searchActivityEnjoyView.searchStoreResult(serviceResponseBeen);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }
}
