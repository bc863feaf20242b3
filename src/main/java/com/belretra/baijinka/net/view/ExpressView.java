/*
 * One callback that receives an ExpressAiResponseBean result.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ExpressAiResponseBean;

public interface ExpressView {
    void getExpressResult(ExpressAiResponseBean expressAiResponseBean);
}
