/*
 * One callback that receives a raw, untyped NormalResponseBean result.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;

public interface FeedBackView {
    void getFeedBackResult(NormalResponseBean result);
}
