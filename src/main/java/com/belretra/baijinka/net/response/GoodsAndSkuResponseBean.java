/*
 * Joins one goods record and one stock-keeping record read from a single JSON object. The sample
 * shows only skuModel. Either field is null when its key is missing from a reply, so callers must
 * check before use.
 */
package com.belretra.baijinka.net.response;

/**
 * 商品List
 */
public class GoodsAndSkuResponseBean {


    /**
     * skuModel : {"stackId":221584975287394280,"goodId":118358129416999988,"goodPrice":0,"goodInstockNumber":0,"goodRemainingNumber":0,"skuType":"{0:1}","stockPic":"/a/upload/注册定制.png","createTime":1520345750786,"updateTime":1520345750886,"isDelete":0}
     */

    private GoodResponseBean goodsModel;
    private GoodStacksResponseBean skuModel;

    public GoodResponseBean getGoodsModel() {
        return goodsModel;
    }

    public void setGoodsModel(GoodResponseBean goodsModel) {
        this.goodsModel = goodsModel;
    }

    public GoodStacksResponseBean getSkuModel() {
        return skuModel;
    }

    public void setSkuModel(GoodStacksResponseBean skuModel) {
        this.skuModel = skuModel;
    }
}
