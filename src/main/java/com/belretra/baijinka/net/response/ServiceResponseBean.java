/*
 * Read-only merchant record keyed by a long mallId. Discount is free text rather than a number, so
 * it is shown as given and cannot enter price sums without parsing; address and detail are plain
 * text too.
 */
package com.belretra.baijinka.net.response;

/**
 * A merchant (mall).
 */
public class ServiceResponseBean {
    private long mallId;
    private String title;
    private String subtitle;
    private String discount;
    private String address;
    private String pic;
    private String detail;
    private long createTime;

    public long getMallId() {
        return mallId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAddress() {
        return address;
    }

    public String getPic() {
        return pic;
    }

    public String getDetail() {
        return detail;
    }

    public long getCreateTime() {
        return createTime;
    }
}
