/*
 * A single callback that receives update info wrapped in the generic NormalResponseBean envelope,
 * not as the bare bean.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ApkUpdateInfoResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;

public interface ApkUpdateView {
    void getApkUpdateInfoResult(NormalResponseBean<ApkUpdateInfoResponseBean> response);
}
