/*
 * One callback that receives today's popup data in a typed NormalResponseBean envelope.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.PopuWindowResponseBean;

public interface PopuWindowView {
    void getPopuWindowToday(NormalResponseBean<PopuWindowResponseBean> popuWindowResponseBeanNormalResponseBean);
}
