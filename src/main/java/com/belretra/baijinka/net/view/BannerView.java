/*
 * Two callbacks receive banner data: the list response and one banner's detail response.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.BannerDetailResponse;
import com.belretra.baijinka.net.response.BannerListResponse;

public interface BannerView {
    void getBannerListResult(BannerListResponse bannerListResponse);

    void getBannerByIdResult(BannerDetailResponse bannerDetailResponse);
}
