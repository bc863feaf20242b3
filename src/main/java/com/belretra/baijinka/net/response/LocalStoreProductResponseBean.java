/*
 * Read-only record of one local-store product; every field has only a getter and starts at its
 * Java default until filled from outside. Pictures come as a single cover pic plus an imgList of
 * ImageListSingleResponseBean urls. There are two double prices, costPrice and price, and soldSum
 * and sum are int counts. The contact, reminder, description, store and time or amount texts are
 * plain strings shown as given.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A local-store product; preSold is the sale start, oriented the card types allowed.
 */
public class LocalStoreProductResponseBean {
    private long id;
    private String title;
    private String subtitle;
    private String pic;
    private List<ImageListSingleResponseBean> imgList;
    private double costPrice;
    private double price;
    private int soldSum;
    private int sum;
    private long preSold;
    private String timeDescription;
    private String sumDescription;
    private String connectName;
    private String phone;
    private String reminder;
    private String description;
    private String storeInfo;
    /**
     * Held as one String with no parsing here, so any check per card type must split it first.
     */
    private String oriented;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPic() {
        return pic;
    }

    public List<ImageListSingleResponseBean> getImgList() {
        return imgList;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getSoldSum() {
        return soldSum;
    }

    public int getSum() {
        return sum;
    }

    public long getPreSold() {
        return preSold;
    }

    public String getTimeDescription() {
        return timeDescription;
    }

    public String getSumDescription() {
        return sumDescription;
    }

    public String getConnectName() {
        return connectName;
    }

    public String getPhone() {
        return phone;
    }

    public String getReminder() {
        return reminder;
    }

    public String getDescription() {
        return description;
    }

    public String getStoreInfo() {
        return storeInfo;
    }

    public String getOriented() {
        return oriented;
    }
}
