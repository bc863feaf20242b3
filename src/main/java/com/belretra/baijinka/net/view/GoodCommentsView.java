/*
 * Receives a comment list bean, then separate envelopes for creating and deleting a comment. The
 * create and delete calls use the raw NormalResponseBean, so no payload type is declared.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.GoodCommentsListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;

public interface GoodCommentsView {
    void getGoodCommentsResult(GoodCommentsListResponseBean result);
    void getCreateGoodCommentsResult(NormalResponseBean result);
    void getDeleteGoodCommentsResult(NormalResponseBean result);
}
