/*
 * One callback that receives the raw envelope for a push cid result.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;

public interface PushCidView {
    void getPushCidResult(NormalResponseBean cidResult);
}
