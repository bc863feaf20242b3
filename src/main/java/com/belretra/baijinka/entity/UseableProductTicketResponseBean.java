/*
 * Wraps one ProductTicketResponseBean with its position in a source list and a chosen flag, both
 * kept outside the bean. originIndex defaults to 0, which is also a valid index, so an unset value
 * cannot be told apart from the first element.
 */
package com.belretra.baijinka.entity;

import com.belretra.baijinka.net.response.ProductTicketResponseBean;

public class UseableProductTicketResponseBean {
    private ProductTicketResponseBean bean;
    private int originIndex;//该数据在原始数据集合的下标索引
    /**
     * False until setChoosed is called; it is independent of the wrapped bean.
     */
    private boolean isChoosed;

    public int getOriginIndex() {
        return originIndex;
    }

    public void setOriginIndex(int originIndex) {
        this.originIndex = originIndex;
    }

    public ProductTicketResponseBean getBean() {
        return bean;
    }

    public void setBean(ProductTicketResponseBean bean) {
        this.bean = bean;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
