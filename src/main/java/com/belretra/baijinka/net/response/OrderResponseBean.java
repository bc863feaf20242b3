/*
 * Pairs one order record with its detail lines. Gson builds detailOrderModels as an ArrayList when
 * the key is present, gives an empty list for [], and leaves the field null when the key is
 * absent, so null and empty must be told apart.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

public class OrderResponseBean {
    /**
     * detailOrderModels : [{"createTime":1520505073000,"detailNumber":0,"detailOrderId":117783554996744036,"detailPrice":0.5,"detailSpot":1,"goodId":117675510312443941,"goodTitle":"模板商品名称","orderId":"86364504631616380054718"}]
     */

    private OrderDetailResponseBean orderModel;
    /**
     * The sample orderId has 23 digits, more than a long's 19, and appears quoted as text.
     */
    private List<DetailOrderModelResponseBean> detailOrderModels;

    public List<DetailOrderModelResponseBean> getDetailOrderModels() {
        return detailOrderModels;
    }

    public void setDetailOrderModels(List<DetailOrderModelResponseBean> detailOrderModels) {
        this.detailOrderModels = detailOrderModels;
    }

    public OrderDetailResponseBean getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(OrderDetailResponseBean orderModel) {
        this.orderModel = orderModel;
    }
}
