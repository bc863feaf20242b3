/*
 * One callback that receives coupon details as a plain list, with no envelope.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.CouponDetailResponse;

import java.util.List;

public interface CouponView {
    void getCouponListResult(List<CouponDetailResponse> list);
}
