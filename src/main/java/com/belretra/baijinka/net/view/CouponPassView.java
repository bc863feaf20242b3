/*
 * One callback that receives a NormalResponseBean typed with UnreadMessageResponseBean as its
 * payload.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;

public interface CouponPassView {
    void getIsPassResult(NormalResponseBean<UnreadMessageResponseBean> normalResponseBean);
}
