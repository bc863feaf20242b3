/*
 * Holds one goods record as Gson reads it, matching JSON keys to these field names directly rather
 * than through the accessors, so renaming a field breaks the mapping. Ids, counts and times are
 * numeric, while text and picture fields are strings. Keys missing from a reply leave null or
 * zero. The accessors only store and return values.
 */
package com.belretra.baijinka.net.response;

/**
 * 商品信息
 */
public class GoodResponseBean {


    /**
     * goodsId : 118387951728298004
     * goodsTitle : Susp Rewiring The AS007 Asahi TV
     * goodsSubtitle : no that a and those them him the receiving UH
     * goodsPrice : 0.0
     * goodsPics : /a/upload/注册定制.png
     * goodsTotalStock : 0
     * goodsTotalSku : {0:1}
     * goodsBrandId : 0
     * goodsTypeId : 0
     * goodsDetail : Enthalpy in the voltages some thought
     * goodsGauge : chlorides equipment plug wiring
     * goodsAfterSale : employer worth practically prime eluded
     * goodsRank : 0
     * createTime : 1520412192271
     * updateTime : 1520412192863
     * isDelete : 0
     * isAudit : 0
     */

    private long goodsId;
    private String goodsTitle;
    private String goodsSubtitle;
    /**
     * Price is a double, and the sample's 0.0 is a valid parsed value, so a zero price cannot by
     * itself show that the key was missing.
     */
    private double goodsPrice;
    /**
     * Picture fields hold text as sent, and the sample value is a path starting with '/', with no
     * scheme or host.
     */
    private String goodsPics;
    /**
     * Stock is a long, so a JSON value with a fraction, such as 1.5, or one beyond the long range
     * makes Gson throw JsonSyntaxException.
     */
    private long goodsTotalStock;
    /**
     * Held as text, so Gson accepts a JSON string, number or boolean here and turns it into text,
     * but a JSON object in this key makes parsing fail.
     */
    private String goodsTotalSku;
    private long goodsBrandId;
    private long goodsTypeId;
    private String goodsDetail;
    private String goodsGauge;
    private String goodsAfterSale;
    /**
     * userId is text while the other ids are longs, so a JSON number here arrives as its digits in
     * a string. It is absent from the sample and may be null.
     */
    private String userId;
    private int goodsRank;
    /**
     * Times are longs, and the sample's 13-digit 1520412192271 is far above int's 2,147,483,647.
     */
    private long createTime;
    private long updateTime;
    /**
     * isDelete and isAudit are int codes, so a JSON true or false here makes Gson throw
     * JsonSyntaxException rather than read it as 1 or 0.
     */
    private int isDelete;
    private int isAudit;
    /**
     * maxPic and hotPic are not in the sample, so they are null when a reply omits them.
     */
    private String maxPic;
    private String hotPic;

    public String getHotPic() {
        return hotPic;
    }

    public void setHotPic(String hotPic) {
        this.hotPic = hotPic;
    }


    /**
     * The sample goodsId 118387951728298004 has 18 digits and fits a long, whose maximum is
     * 9,223,372,036,854,775,807, so it is kept exactly. It would not fit an int.
     */
    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
    }

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPics() {
        return goodsPics;
    }

    public void setGoodsPics(String goodsPics) {
        this.goodsPics = goodsPics;
    }

    public long getGoodsTotalStock() {
        return goodsTotalStock;
    }

    public void setGoodsTotalStock(long goodsTotalStock) {
        this.goodsTotalStock = goodsTotalStock;
    }

    public String getGoodsTotalSku() {
        return goodsTotalSku;
    }

    public void setGoodsTotalSku(String goodsTotalSku) {
        this.goodsTotalSku = goodsTotalSku;
    }

    public long getGoodsBrandId() {
        return goodsBrandId;
    }

    public void setGoodsBrandId(long goodsBrandId) {
        this.goodsBrandId = goodsBrandId;
    }

    public long getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(long goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getGoodsGauge() {
        return goodsGauge;
    }

    public void setGoodsGauge(String goodsGauge) {
        this.goodsGauge = goodsGauge;
    }

    public String getGoodsAfterSale() {
        return goodsAfterSale;
    }

    public void setGoodsAfterSale(String goodsAfterSale) {
        this.goodsAfterSale = goodsAfterSale;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGoodsRank() {
        return goodsRank;
    }

    public void setGoodsRank(int goodsRank) {
        this.goodsRank = goodsRank;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public String getMaxPic() {
        return maxPic;
    }

    public void setMaxPic(String maxPic) {
        this.maxPic = maxPic;
    }


}
