/*
 * Holds the banners as one list of BannerDetailResponse, null until filled.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * The home banners.
 */
public class BannerListResponse {
    private List<BannerDetailResponse> list;

    public List<BannerDetailResponse> getList() {
        return list;
    }
}
