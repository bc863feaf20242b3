package com.belretra.baijinka.net.response;

/**
 * The cart record of a cart line.
 */
public class TrolleyResponseBean {
    private long id;
    private long num;

    public long getId() {
        return id;
    }

    public long getNum() {
        return num;
    }

    /**
     * A number set here changes only this object. Nothing in this class sends it back.
     */
    public void setNum(long num) {
        this.num = num;
    }
}
