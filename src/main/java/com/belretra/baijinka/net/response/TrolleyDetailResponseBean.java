/*
 * Joins a goods record, a cart entry and a stock-keeping record from one reply, plus a selection
 * flag. Gson fills the three beans by key name and leaves any missing one null.
 */
package com.belretra.baijinka.net.response;

public class TrolleyDetailResponseBean {


    /**
     * skuModel : {"stackId":220292314994925578,"goodId":118334320111900052,"goodPrice":0,"goodInstockNumber":0,"goodRemainingNumber":0,"skuType":"{0:1}","stockPic":"/a/upload/注册定制.png","createTime":1520302576879,"updateTime":1520302576915,"isDelete":0}
     */

    private GoodResponseBean goodsModel;
    private TrolleyResponseBean carModel;
    private GoodStacksResponseBean skuModel;
    /**
     * isChoosed is not in the sample, so after parsing it is false unless the JSON carries an
     * isChoosed key. Gson and setChoosed both write this same field.
     */
    private boolean isChoosed;

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }


    public GoodResponseBean getGoodsModel() {
        return goodsModel;
    }

    public void setGoodsModel(GoodResponseBean goodsModel) {
        this.goodsModel = goodsModel;
    }

    public TrolleyResponseBean getCarModel() {
        return carModel;
    }

    public void setCarModel(TrolleyResponseBean carModel) {
        this.carModel = carModel;
    }

    public GoodStacksResponseBean getSkuModel() {
        return skuModel;
    }

    public void setSkuModel(GoodStacksResponseBean skuModel) {
        this.skuModel = skuModel;
    }
}
