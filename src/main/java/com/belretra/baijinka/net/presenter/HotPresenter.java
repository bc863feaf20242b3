/*
 * Fetches hot and new item lists and a paged hot list. getHot and getNew read top-level JSON
 * arrays into List<HotAndNewResponseBean>, while getHotList reads a paged wrapper and passes on
 * only its list. getHot and getHotList both deliver through getHotResult, so the view cannot tell
 * which call a result came from.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.HotAndNewListResponseBean;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.belretra.baijinka.net.view.HotView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.util.List;

public class HotPresenter {
    private HotView hotView;

    public HotPresenter(HotView hotView) {
        this.hotView = hotView;
    }

    public void getHot(){
        // Uses the array request because the reply is a bare JSON array.
        NetRequest.GetArrayRequestMethod(UrlConstants.getHotUrl(), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson=new Gson();
                Type type = new TypeToken<List<HotAndNewResponseBean>>(){}.getType();
                List<HotAndNewResponseBean> hotList = gson.fromJson(json,type);
                hotView.getHotResult(hotList);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getNew(){
        NetRequest.GetArrayRequestMethod(UrlConstants.getNewUrl(), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson=new Gson();
                Type type = new TypeToken<List<HotAndNewResponseBean>>(){}.getType();
                List<HotAndNewResponseBean> newList = gson.fromJson(json,type);
                // New items have their own callback, separate from the hot items.
                hotView.getNewResult(newList);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getHotList(int page) {
        // Uses the object request because the paged reply is an object that wraps the list.
        NetRequest.GetRequestMethod(UrlConstants.getHotListUrl(page)  , new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"hot list json = "+json);
                Gson gson=new Gson();
                Type type = new TypeToken<HotAndNewListResponseBean>(){}.getType();
                HotAndNewListResponseBean hotListResponse = gson.fromJson(json,type);
                // Only the wrapper's list goes to the same callback that getHot uses; the rest of
                // the wrapper is dropped.
                hotView.getHotResult(hotListResponse.getList());
            }

            @Override
            public void getError(String error) {

            }
        });
    }


}
