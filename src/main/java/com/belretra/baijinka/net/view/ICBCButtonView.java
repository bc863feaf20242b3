/*
 * One callback takes a button list bean; the other two take the subscribe and encryption results
 * as plain Strings.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ICBCButtonListResponseBean;

public interface ICBCButtonView {
    void getICBCButtonListResult(ICBCButtonListResponseBean responseBean);
    void getICBCPrivateSubscribeResult(String result);
    void getICBCEncryptionResult(String result);
}
