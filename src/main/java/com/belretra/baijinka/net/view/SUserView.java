/*
 * One callback that delivers an SUserBrandResponseBean brand result.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.SUserBrandResponseBean;

public interface SUserView {
    void getBrandResult(SUserBrandResponseBean sUserBrandResponseBean);
}
