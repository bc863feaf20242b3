/*
 * Runs the branch-store product order requests for a LocalStoreProductOrderView: listing orders by
 * status and page, loading one order's detail, creating an order, and cancelling or deleting one
 * by id. Every call goes through NetRequest with an anonymous ResponseImpl and passes the access
 * token to a UrlConstants builder. The list and detail calls give the view only the envelope's
 * data. Create, cancel and delete hand over the whole NormalResponseBean so the view can read the
 * envelope itself. Of these calls, only order creation tells the view about a failed request, by
 * passing null.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.ProductOrderGenerateRequestBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderDetailResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductOrderView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：分店商品订单相关
 */
public class LocalStoreProductOrderPresenter {
    /**
     * Set once by the constructor and shared by every callback; each result method on it is called
     * from inside the response handlers.
     */
    private LocalStoreProductOrderView localStoreProductOrderView;

    public LocalStoreProductOrderPresenter(LocalStoreProductOrderView localStoreProductOrderView){
        this.localStoreProductOrderView = localStoreProductOrderView;
    }

    /**
     * Description: 根据订单状态获取订单列表
     * @param status
     * @param page
     * @param accessToken
     */
    public void getProductOrderListByType(int status,int page,String accessToken){
        PLog.e(getClass(),"order list status = " + status + " page = " + page);
        // Status, page and token all go into the URL built by UrlConstants, and the GET carries no
        // body.
        NetRequest.GetRequestMethod(UrlConstants.getProductOrderListByStatusUrl(status,page,accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<LocalStoreProductOrderListResponseBean>>(){}.getType();
                NormalResponseBean<LocalStoreProductOrderListResponseBean> result =  gson.fromJson(json,type);
                localStoreProductOrderView.getOrderListByStatusResult(result.getData());
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * Description: 根据订单Id获取商品订单详情
     * @param id
     * @param accessToken
     */
    public void getProductDetailById(long id,String accessToken){
        PLog.e(getClass(),"getProductDetailById id = " + id);
        NetRequest.GetRequestMethod(UrlConstants.getProductOrderDetailByIdUrl(id,accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<LocalStoreProductOrderDetailResponseBean>>(){}.getType();
                NormalResponseBean<LocalStoreProductOrderDetailResponseBean> result =  gson.fromJson(json,type);
                localStoreProductOrderView.getOrderDetailResult(result.getData());
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * Description: 生成商品订单
     * @param productOrderGenerateRequestBean
     */
    public void generateProductOrder(ProductOrderGenerateRequestBean productOrderGenerateRequestBean,String accessToken){
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            // Gson turns the bean into JSON text, which is parsed back into the org.json
            // JSONObject that PostRequestMethod takes as its body. If parsing throws, the trace is
            // printed, params stays null, and the POST still goes out.
            params = new JSONObject(gson.toJson(productOrderGenerateRequestBean));
        }catch (JSONException e){
            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.generateProductOrderUrl(accessToken), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"generate p2p order json = " + json);
                Gson gson = new Gson();
                // The created order is read with the same detail type that getProductDetailById
                // uses, so the view gets the new order's details inside the envelope.
                Type type = new TypeToken<NormalResponseBean<LocalStoreProductOrderDetailResponseBean>>(){}.getType();
                NormalResponseBean<LocalStoreProductOrderDetailResponseBean> result =  gson.fromJson(json,type);
                // The whole envelope is passed on, not just its data. On a failed request getError
                // sends null instead, so the view must check for null before reading it.
                localStoreProductOrderView.getGenerateOrderResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                localStoreProductOrderView.getGenerateOrderResult(null);
            }
        });

    }

    /**
     * Description: 根据订单Id取消订单
     * @param id
     * @param accessToken
     */
    public void cancelProductOrderById(long id,String accessToken){

        // Cancel and delete both use HTTP DELETE with a null body, and the id and token travel in
        // the URL. The two differ only in the UrlConstants builder and the view callback they use.
        NetRequest.DeleteRequestMethod(UrlConstants.cancelProductOrderUrl(accessToken,id), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // No data type is given, so Gson parses any data field into generic maps and
                // lists; the view gets just the envelope.
                Type type = new TypeToken<NormalResponseBean>(){}.getType();
                NormalResponseBean result =  gson.fromJson(json,type);
                localStoreProductOrderView.getCancelOrderResult(result);

            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * Description: 根据订单Id删除订单
     * @param id
     * @param accessToken
     */
    public void deleteProductOrderById(long id,String accessToken){

        NetRequest.DeleteRequestMethod(UrlConstants.deleteProductOrderUrl(accessToken,id), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>(){}.getType();
                NormalResponseBean result =  gson.fromJson(json,type);
                localStoreProductOrderView.getDeleteOrderResult(result);

            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }
}
