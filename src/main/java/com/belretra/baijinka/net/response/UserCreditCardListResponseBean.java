package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A page of the user's bank cards.
 */
public class UserCreditCardListResponseBean {
    private List<UserCreditCardResponseBean> list;

    /**
     * Never assigned in this class, so it stays null unless filled from the response. Check before
     * iterating.
     */
    public List<UserCreditCardResponseBean> getList() {
        return list;
    }
}
