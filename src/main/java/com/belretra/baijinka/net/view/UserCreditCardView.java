/*
 * Credit card callbacks deliver a list bean and one card by id as bare beans. Adding and deleting
 * a card return raw NormalResponseBean envelopes.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardListResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;

public interface UserCreditCardView {
    void getCreditCardListResult(UserCreditCardListResponseBean userCreditCardListResponseBean);

    void getAddCreditCardResult(NormalResponseBean result);

    void getCreditCardByIdResult(UserCreditCardResponseBean creditCardResponseBean);

    void getDeleteCreditCard(NormalResponseBean result);
}
