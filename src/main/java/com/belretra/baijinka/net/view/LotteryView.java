/*
 * One callback that delivers lottery information as a PrizeSectionAllInfoResponseBean.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.PrizeSectionAllInfoResponseBean;

public interface LotteryView {
    void getLotteryInfomationResult(PrizeSectionAllInfoResponseBean prizeSectionAllInfoResponseBean);
}
