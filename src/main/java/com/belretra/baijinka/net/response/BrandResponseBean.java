/*
 * Read-only brand record: a long id, a display name and a picture url, each only readable.
 */
package com.belretra.baijinka.net.response;

/**
 * A brand.
 */
public class BrandResponseBean {
    private long brandId;
    private String brandName;
    private String brandPic;

    public long getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandPic() {
        return brandPic;
    }
}
