/*
 * One callback that delivers digital coupons as a bare list of beans.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.DigitalCouponResponseBean;

import java.util.List;

public interface DigitalCouponView {
    void getDigitalCouponList(List<DigitalCouponResponseBean> digitalCouponResponseBean);
}
