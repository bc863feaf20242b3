/*
 * Issues order requests for an OrderView: paged order lists by state, one order by id, creating an
 * order from the cart or from a product's buy-now page, changing an order's price, and deleting an
 * order. Reads use GET, creation uses POST with a JSON body made from a request bean, the price
 * change uses PUT and deletion uses DELETE. All of them go through NetRequest with an anonymous
 * ResponseImpl. Each of the two creation paths has an overload that adds a ticketId to the URL. An
 * overload and its plain form share one view callback, which receives the parsed
 * NormalResponseBean on success and null on a failed request.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.OrderBuyNowRequestBean;
import com.belretra.baijinka.net.request.OrderRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.OrderListResponseBean;
import com.belretra.baijinka.net.response.OrderResponseBean;
import com.belretra.baijinka.net.view.OrderView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：订单相关的网络请求
 */
public class OrderPresenter {

    /**
     * Package-private and set once by the constructor; every response handler calls back through
     * it.
     */
    OrderView orderView;
    public OrderPresenter(OrderView view){
         this.orderView = view;
    }


    /**
     * Description: 获取订单列表
     * @param page
     * @param pageSize
     * @param state
     * @param accessToken
     */
    public void getOrderList(int page,int pageSize,int state,String accessToken){
        PLog.e(getClass(),"order list page = " + page + " state = " + state);
        // Page, page size, state and token are all encoded by UrlConstants. The response is parsed
        // into OrderListResponseBean directly, without the NormalResponseBean envelope.
        NetRequest.GetRequestMethod(UrlConstants.getOrderListUrl(page,pageSize,state,accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"order list = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<OrderListResponseBean>(){}.getType();
                OrderListResponseBean result =  gson.fromJson(json,type);
                orderView.getOrderListResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });
    }

    /**
     * Description: 根据ID获取订单详情
     * @param id
     * @param accessToken
     */
    public void getOrderById(long id,String accessToken){
        PLog.e(getClass(),"order id = " + id);
        NetRequest.GetRequestMethod(UrlConstants.getOrderByIdUrl(id,accessToken), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // The detail is read as a bare OrderResponseBean, whereas the creation calls below
                // read the same bean inside a NormalResponseBean envelope.
                Type type = new TypeToken<OrderResponseBean>(){}.getType();
                OrderResponseBean result =  gson.fromJson(json,type);
                orderView.getOrderByIdResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * Description: 从购物车中选择商品
     * @param orderRequestBean
     * @param access_token
     */
    public void getOrderAddFromTrolley(OrderRequestBean orderRequestBean,String access_token){
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            // Gson turns the bean into JSON text, and org.json parses it back into the JSONObject
            // that PostRequestMethod expects. A JSONException is printed and leaves params null,
            // and the request is still sent.
            params = new JSONObject(gson.toJson(orderRequestBean));
        }catch (JSONException e){
            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.getOrderAddFromTrolleyUrl(access_token), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"getOrderAddFromTrolleyUrl = " + json);
                Gson gson = new Gson();
                // The envelope's data is typed as OrderResponseBean, and the whole envelope goes
                // to the view.
                Type type = new TypeToken<NormalResponseBean<OrderResponseBean>>(){}.getType();
                NormalResponseBean<OrderResponseBean> result =  gson.fromJson(json,type);
                orderView.getOrderAddFromTrolleyResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                // Null tells the view the request failed. The ticketId overload uses this same
                // callback and the same null signal.
                orderView.getOrderAddFromTrolleyResult(null);
            }
        });
    }

    /**
     * Description: 从商品详情页购买商品
     * @param orderBuyNowRequestBean
     * @param access_token
     */

    public void getOrderBuyFromSku(OrderBuyNowRequestBean orderBuyNowRequestBean,String access_token){
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            params = new JSONObject(gson.toJson(orderBuyNowRequestBean));
        }catch (JSONException e){
            e.printStackTrace();
        }
        NetRequest.PostRequestMethod(UrlConstants.getOrderBuyFromSku(access_token), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"getOrderBuyFromSku = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<OrderResponseBean>>(){}.getType();
                NormalResponseBean<OrderResponseBean> result =  gson.fromJson(json,type);
                // Buy-now results have their own callback, separate from the cart path, so the
                // view can tell which flow answered.
                orderView.getOrderBuyFromSkuResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                orderView.getOrderBuyFromSkuResult(null);
            }
        });
    }

    /**
     * Description: 从购物车中选择商品，附带ticketId
     * @param orderRequestBean
     * @param access_token
     * @param ticketId
     */
    public void getOrderAddFromTrolley(OrderRequestBean orderRequestBean,String access_token,long ticketId){

        // The body is built the same way as in the two-argument form. Only the URL differs: it
        // comes from the UrlConstants overload that also takes ticketId.
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            params = new JSONObject(gson.toJson(orderRequestBean));
        }catch (JSONException e){
            e.printStackTrace();
        }
        PLog.e(getClass(),"getOrderAddFromTrolleyUrl withId ticketId = " + ticketId);
        NetRequest.PostRequestMethod(UrlConstants.getOrderAddFromTrolleyUrl(access_token,ticketId), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"getOrderAddFromTrolleyUrl withId = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<OrderResponseBean>>(){}.getType();
                NormalResponseBean<OrderResponseBean> result =  gson.fromJson(json,type);
                orderView.getOrderAddFromTrolleyResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                orderView.getOrderAddFromTrolleyResult(null);
            }
        });

    }

    /**
     * Description: 从商品详情页购买商品，附带ticketId
     * @param orderBuyNowRequestBean
     * @param access_token
     * @param ticketId
     */

    public void getOrderBuyFromSku(OrderBuyNowRequestBean orderBuyNowRequestBean,String access_token,long ticketId){
        Gson gson = new Gson();
        JSONObject params = null;
        try {
            params = new JSONObject(gson.toJson(orderBuyNowRequestBean));
        }catch (JSONException e){
            e.printStackTrace();
        }
        PLog.e(getClass(),"getOrderBuyFromSku withId ticketId = " + ticketId);
        // ticketId reaches the server only through the URL. The request body is the bean alone,
        // exactly as in the overload without ticketId.
        NetRequest.PostRequestMethod(UrlConstants.getOrderBuyFromSku(access_token,ticketId), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"getOrderBuyFromSku withId = " + json);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<OrderResponseBean>>(){}.getType();
                NormalResponseBean<OrderResponseBean> result =  gson.fromJson(json,type);
                orderView.getOrderBuyFromSkuResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                orderView.getOrderBuyFromSkuResult(null);
            }
        });



    }

    /**
     * Description: 修改订单金额
     * @param orderPrice
     * @param orderId
     * @param accessToken
     */
    public void updateOrderWithCut(double orderPrice,long orderId,String accessToken){
        Gson gson = new Gson();
        JSONObject params  = new JSONObject();
        try {
            // The new price is sent under the key orderCount. org.json's put with a double throws
            // only for NaN or infinite values; in that case the trace is printed and the PUT goes
            // out with an empty object.
            params.put("orderCount",orderPrice);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The order id and token go in the URL; the body holds only the price.
        NetRequest.PutRequestMethod(UrlConstants.getUpdateOrderWithPrice(orderId,accessToken), params, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                // No data type is given, so Gson leaves any data as generic maps and the view
                // reads just the envelope fields.
                Type type = new TypeToken<NormalResponseBean>(){}.getType();
                NormalResponseBean result =  gson.fromJson(json,type);
                orderView.getUpdateOrderPriceResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

    /**
     * Description: 根据orderid删除订单
     * @param orderId
     * @param accessToken
     */
    public void deleteOrderById(String accessToken,long orderId){

        // The parameter order is token first, then order id, matching getDeleteOrderUrl. The
        // DELETE carries a null body.
        NetRequest.DeleteRequestMethod(UrlConstants.getDeleteOrderUrl(accessToken,orderId), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean>(){}.getType();
                NormalResponseBean result =  gson.fromJson(json,type);
                orderView.getDeleteOrderByIdResult(result);
            }

            @Override
            public void getError(String errorInfo) {

            }
        });

    }

}
