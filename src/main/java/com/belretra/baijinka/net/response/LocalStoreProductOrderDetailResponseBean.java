/*
 * Order record for a local-store product. It embeds the full product in productModel alongside its
 * productId, and holds the buyer's name and phone, the count and sumPrice. Status is the only
 * field with a setter, so a caller can change an order's state in place, for example from 0 to 3
 * after a cancel.
 */
package com.belretra.baijinka.net.response;

/**
 * A local-store product order (status 0 unpaid, 1 unused, 2 finished, 3 cancelled).
 */
public class LocalStoreProductOrderDetailResponseBean {
    private long id;
    private String number;
    private String title;
    private long productId;
    private LocalStoreProductResponseBean productModel;
    private int count;
    private double sumPrice;
    private int status;
    private long createTime;
    private String userName;
    private String phone;

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public long getProductId() {
        return productId;
    }

    public LocalStoreProductResponseBean getProductModel() {
        return productModel;
    }

    public int getCount() {
        return count;
    }

    public double getSumPrice() {
        return sumPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }
}
