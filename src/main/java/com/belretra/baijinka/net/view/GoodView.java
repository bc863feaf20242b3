/*
 * Goods callbacks deliver a list bean, one good by id, and a list of stack beans. Of the three,
 * only the stacks arrive as a bare java.util.List.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.GoodListResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.GoodStacksResponseBean;

import java.util.List;

public interface GoodView {
    void getGoodsList(GoodListResponseBean goodListResponse);

    void getGoodById(GoodResponseBean goodResponse);


    void getGoodStacks(List<GoodStacksResponseBean> response);

}
