package com.belretra.baijinka.net.response;

/**
 * A bound bank card (bjke 1 = platinum card, ctkh 1 = 畅通卡).
 */
public class UserCreditCardResponseBean {
    /**
     * There are no setters, so fields keep their defaults (0 or null) unless filled from the
     * response.
     */
    private long cardId;
    private String cardNumber;
    private int bjke;
    private int ctkh;

    public long getCardId() {
        return cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getBjke() {
        return bjke;
    }

    public int getCtkh() {
        return ctkh;
    }
}
