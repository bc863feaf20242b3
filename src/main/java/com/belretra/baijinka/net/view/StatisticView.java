/*
 * One callback, addOneResult, that receives a raw NormalResponseBean.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;

public interface StatisticView {
    void addOneResult(NormalResponseBean result);
}
