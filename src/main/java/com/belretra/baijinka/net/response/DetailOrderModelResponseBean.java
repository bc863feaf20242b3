/*
 * Read-only line of a goods order. The line total is not stored here, so it is derived as skuPrice
 * times count; for example, 12.5 times 3 gives 37.5.
 */
package com.belretra.baijinka.net.response;

/**
 * One line of a goods order.
 */
public class DetailOrderModelResponseBean {
    private long goodsId;
    private String goodsTitle;
    private String skuGague;
    private double skuPrice;
    private int count;
    private String hotPic;

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getSkuGague() {
        return skuGague;
    }

    public double getSkuPrice() {
        return skuPrice;
    }

    public int getCount() {
        return count;
    }

    public String getHotPic() {
        return hotPic;
    }
}
