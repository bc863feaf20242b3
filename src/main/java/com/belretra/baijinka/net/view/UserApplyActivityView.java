/*
 * Application callbacks centre on UserApplyDetailResponseBean: a list bean and one application by
 * id. Creation returns an ApplyNormalResponseBean rather than a NormalResponseBean, and update and
 * delete return raw envelopes.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ApplyNormalResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailListResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailResponseBean;

public interface UserApplyActivityView {

    void getApplyListResult(UserApplyDetailListResponseBean userApplyDetailListResponseBean);

    /**
     * Receives one UserApplyDetailResponseBean, even though the parameter's name says list.
     */
    void getApplyByIdResult(UserApplyDetailResponseBean userApplyDetailListResponseBean);

    void getCreateApplyResult(ApplyNormalResponseBean applyNormalResponseBean);

    void getUpdateApplyResult(NormalResponseBean normalResponseBean);

    void getDeleteApplyResult(NormalResponseBean normalResponseBean);
}
