/*
 * Loads services for a ServiceView: one service by id, or a page of services chosen by search type
 * near a latitude and longitude. Both calls send a GET through NetRequest and parse the reply with
 * Gson into a NormalResponseBean wrapping the matching bean. The whole wrapper goes to the view.
 * Only the list call reports a failure, by passing null; a failed lookup by id never reaches the
 * view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ServiceListResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;
import com.belretra.baijinka.net.view.ServiceView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

public class ServicePresenter {
    ServiceView serviceView;

    public ServicePresenter(ServiceView serviceView) {
        this.serviceView = serviceView;
    }


    /**
     * The view receives the full NormalResponseBean, not only its data.
     */
    public void getServiceById(long id) {
        NetRequest.GetRequestMethod(UrlConstants.getServiceByIdUrl(id), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"store json = "+json);
                Gson gson = new Gson();
                Type mType = new TypeToken<NormalResponseBean<ServiceResponseBean>>() {
                }.getType();
                NormalResponseBean<ServiceResponseBean> result = gson.fromJson(json, mType);
                serviceView.getServiceByIdResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * The parameters arrive as size then page, but getServiceListUrl receives page then size; keep
     * that order when changing either signature. Example: getServiceList(10, 2, ...) calls
     * getServiceListUrl(2, 10, ...).
     */
    public void getServiceList(int size, int page, int searchType,double lat,double lng) {
        PLog.e(getClass(),"service list url = "+UrlConstants.getServiceListUrl(page,size,searchType,lat,lng));
        NetRequest.GetRequestMethod(UrlConstants.getServiceListUrl(page, size, searchType,lat,lng), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type mType = new TypeToken<NormalResponseBean<ServiceListResponseBean>>() {
                }.getType();
                NormalResponseBean<ServiceListResponseBean> result = gson.fromJson(json, mType);
                serviceView.getServiceListResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                // null marks a failed request for the view.
                serviceView.getServiceListResult(null);
            }
        });

    }
}
