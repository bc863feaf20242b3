/*
 * Hot and new results share HotAndNewResponseBean and arrive through separate list callbacks.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.HotAndNewResponseBean;

import java.util.List;

public interface HotView {
    void getHotResult(List<HotAndNewResponseBean> hotResponseBean);
    void getNewResult(List<HotAndNewResponseBean> newResponseBean);
}
