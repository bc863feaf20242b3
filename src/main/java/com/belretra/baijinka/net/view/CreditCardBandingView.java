/*
 * Two String callbacks; the encryption callback also receives an int bankId.
 */
package com.belretra.baijinka.net.view;

public interface CreditCardBandingView {
    void getCreditCardBandingResult(String result);
    void getPayEncryption(String result,int bankId);
}
