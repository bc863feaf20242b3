/*
 * Three callbacks deliver brand data: one brand by its id, a bare list of brands, and the brand
 * found from a good's id.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.BrandResponseBean;

import java.util.List;

public interface BrandView {
    void getBrandByBrandId(BrandResponseBean brandResponseBean);
    void getBranList(List<BrandResponseBean> listResult);
    void getBrandFromGoodIdResult(BrandResponseBean brandResponseBean);
}
