/*
 * Read-only banner record. BannerId is an int while itemId is a long, so the banner's own id and
 * the id of the item it points to are separate values of different width. BannerUrl and
 * bannerDetail are plain text shown as given.
 */
package com.belretra.baijinka.net.response;

/**
 * A home banner; type selects what a click opens (itemId or bannerUrl).
 */
public class BannerDetailResponse {
    private int bannerId;
    private String bannerTitle;
    private String bannerPic;
    private String bannerUrl;
    private String bannerDetail;
    private int type;
    private long itemId;

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerDetail() {
        return bannerDetail;
    }

    public int getType() {
        return type;
    }

    public long getItemId() {
        return itemId;
    }
}
