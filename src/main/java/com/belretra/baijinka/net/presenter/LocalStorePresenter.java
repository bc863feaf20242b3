/*
 * Fetches branch stores from the server and hands the parsed results to a LocalStoreView. One call
 * returns the whole store list and the other returns a single store by id. Each request is a GET
 * through NetRequest with an anonymous ResponseImpl. On success the JSON is read as a
 * NormalResponseBean envelope and only its data part goes to the view; on error the view gets null
 * through the same callback.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.LocalStoreResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.util.List;

public class LocalStorePresenter {

    /**
     * Public and set only by the constructor. Both request callbacks call it, so it must be
     * non-null before either request is started.
     */
    public LocalStoreView mView;

    public LocalStorePresenter(LocalStoreView view) {
        mView = view;
    }

    public void getAllLocalStore(){
        NetRequest.GetRequestMethod(UrlConstants.getLocalStoreList(), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"get local store list = " + json);

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
                // list of LocalStoreResponseBean inside the envelope instead of raw maps.
                Type type = new TypeToken<NormalResponseBean<List<LocalStoreResponseBean>>>(){}.getType();
                NormalResponseBean<List<LocalStoreResponseBean>> result =  gson.fromJson(json,type);
                mView.getLocalStoreList(result.getData());
            }

            @Override
            public void getError(String errorInfo) {
                mView.getLocalStoreList(null);
            }
        });
    }


    /**
     * Failure is reported through getLocalStoreById(null), so a caller waiting on the by-id
     * callback is told.
     */
    public void getLocalStoreById(long id){

        NetRequest.GetRequestMethod(UrlConstants.getLocalStoreById(id), new ResponseImpl() {
            @Override
            public void getResult(String json) {

                PLog.e(getClass(),"UrlConstants.getLocalStoreById(id) = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<LocalStoreResponseBean>>(){}.getType();
                NormalResponseBean<LocalStoreResponseBean> result =  gson.fromJson(json,type);
                mView.getLocalStoreById(result.getData());
            }

            @Override
            public void getError(String errorInfo) {
                mView.getLocalStoreById(null);
            }
        });

        }

}
