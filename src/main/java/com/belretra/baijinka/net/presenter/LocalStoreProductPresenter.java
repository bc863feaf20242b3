/*
 * Loads branch-store products for a LocalStoreProductView: a paged product list for one store,
 * filtered by an isAudit value, and the detail of one product. Both are GET requests through
 * NetRequest whose JSON is read into a NormalResponseBean envelope. The list call unwraps two
 * levels and passes the view only the inner list, while the detail call passes the envelope's
 * data. On a failed request either callback receives null. That is the same value the list path
 * gives for an envelope with no data, so the view cannot tell those two cases apart.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.LocalStoreProductListResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

public class LocalStoreProductPresenter {

    private LocalStoreProductView localStoreProductView;

    public LocalStoreProductPresenter(LocalStoreProductView productView){
        localStoreProductView = productView;
    }
    /**
     * Description: 根据分店Id获取相应商品列表
     * @param localStoreId
     * @param page
     * @param isAudit
     */
    public void getLocalStoreProductListByStoreId(long localStoreId,int page,int isAudit){

        // Store id, page and isAudit are passed unchanged to the URL builder; this method does no
        // range checks on them.
        NetRequest.GetRequestMethod(UrlConstants.getLocalStoreProductList(localStoreId,page,isAudit), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<LocalStoreProductListResponseBean>>(){}.getType();
                NormalResponseBean<LocalStoreProductListResponseBean> result =  gson.fromJson(json,type);
                // A response with no data field is reported to the view as a failure (null).
                localStoreProductView.getLocalStoreProductListByStoreIdResult(result.getData() == null ? null : result.getData().getList());
            }

            @Override
            public void getError(String errorInfo) {
                localStoreProductView.getLocalStoreProductListByStoreIdResult(null);
            }
        });


    }


    /**
     * Description: 根据商品Id获取商品详情
     * @param productId
     */
    public void getLocalStoreProductById(long productId){

        NetRequest.GetRequestMethod(UrlConstants.getLocalStoreProductById(productId), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                // getClass() inside the anonymous handler names the ResponseImpl subclass, so this
                // log line is tagged with that inner class rather than the presenter.
                PLog.e(getClass(),"local store product detail = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<LocalStoreProductResponseBean>>(){}.getType();
                NormalResponseBean<LocalStoreProductResponseBean> result =  gson.fromJson(json,type);
                localStoreProductView.getLocalStoreProductByIdResult(result.getData());

            }

            @Override
            public void getError(String errorInfo) {
                localStoreProductView.getLocalStoreProductByIdResult(null);
            }
        });
    }


}
