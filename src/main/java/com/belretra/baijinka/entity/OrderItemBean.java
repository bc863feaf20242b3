/*
 * Plain holder combining one DetailOrderModelResponseBean and one OrderDetailResponseBean with an
 * isLastOne flag, so one object carries both order views. The three fields are set independently
 * through their setters and nothing keeps them consistent with each other. The flag is false until
 * setLastOne is called.
 */
package com.belretra.baijinka.entity;

import com.belretra.baijinka.net.response.DetailOrderModelResponseBean;
import com.belretra.baijinka.net.response.OrderDetailResponseBean;

public class OrderItemBean {

    private DetailOrderModelResponseBean detailOrderModels;
    private OrderDetailResponseBean orderModel;
    private boolean isLastOne;

    public DetailOrderModelResponseBean getDetailOrderModels() {
        return detailOrderModels;
    }

    public void setDetailOrderModels(DetailOrderModelResponseBean detailOrderModels) {
        this.detailOrderModels = detailOrderModels;
    }

    public OrderDetailResponseBean getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(OrderDetailResponseBean orderModel) {
        this.orderModel = orderModel;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }
}
