/*
 * Holds one store order record as Gson reads it: an id, a mall id, a creation time and three
 * amounts. The sample reads price 15, nodisPrice 12 and disPrice 0, which do not sum. Nothing here
 * derives one amount from another, and each is stored exactly as sent.
 */
package com.belretra.baijinka.net.response;

public class StoreOrderResponseBean {


    /**
     * createTime : 24444534215
     * disPrice : 0
     * id : 1
     * mallId : 1
     * nodisPrice : 12
     * price : 15
     */

    private long createTime;
    /**
     * Amounts are doubles, so JSON 0 and 12 read as 0.0 and 12.0, and decimal values such as 0.1
     * are held only approximately.
     */
    private double disPrice;
    private long id;
    private long mallId;
    private double nodisPrice;
    private double price;

    /**
     * The sample createTime 24444534215 has 11 digits and is above int's 2,147,483,647, so it
     * needs the long.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(double disPrice) {
        this.disPrice = disPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public double getNodisPrice() {
        return nodisPrice;
    }

    public void setNodisPrice(double nodisPrice) {
        this.nodisPrice = nodisPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
