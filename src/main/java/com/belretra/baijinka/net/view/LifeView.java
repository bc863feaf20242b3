/*
 * Two callbacks deliver life content: a list bean and one item fetched by id.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.LifeListResponseBean;
import com.belretra.baijinka.net.response.LifeResponseBean;

public interface LifeView {
    void getLifeListResult(LifeListResponseBean result);

    void getLifeByIdResult(LifeResponseBean result);
}
