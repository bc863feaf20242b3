/*
 * Holds the same two text values as the card-compile bean, companyCis and merSignMsg. Gson fills
 * them by name and leaves either null when its key is missing.
 */
package com.belretra.baijinka.net.response;

public class ICBCEncryptionResponseBean {

    private String companyCis;
    private String merSignMsg;

    public String getMerSignMsg() {
        return merSignMsg;
    }

    public void setMerSignMsg(String merSignMsg) {
        this.merSignMsg = merSignMsg;
    }

    public String getCompanyCis() {
        return companyCis;
    }

    public void setCompanyCis(String companyCis) {
        this.companyCis = companyCis;
    }
}
