/*
 * Both service callbacks receive typed NormalResponseBean envelopes, one holding the list bean and
 * one holding a single service, so implementers must take the payload out of the envelope before
 * use.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ServiceListResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;

public interface ServiceView {
    void getServiceListResult(NormalResponseBean<ServiceListResponseBean> serviceListResponseBeanNormalResponseBean);
    void getServiceByIdResult(NormalResponseBean<ServiceResponseBean> serviceResponseBeanNormalResponseBean);
}
