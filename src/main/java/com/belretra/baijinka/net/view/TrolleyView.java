/*
 * Trolley callbacks return a raw envelope each for add, delete and update. The list arrives as a
 * bare bean, and the sum arrives as TrolleySumResponseBean inside a typed envelope.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;

public interface TrolleyView {
    void addGoodsToTrolleyResult(NormalResponseBean result);
    void getTrolleyListResult(TrolleyListResponseBean trolleyListResponseBean);
    void deleteTrolleyItemResult(NormalResponseBean result);
    void updateTrolleyItemResult(NormalResponseBean result);
    void getTrolleySumResult(NormalResponseBean<TrolleySumResponseBean> result);
}
