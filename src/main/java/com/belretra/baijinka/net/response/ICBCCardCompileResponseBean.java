/*
 * Holds two text values from a response, companyCis and merSignMsg. Gson matches them by field
 * name and leaves either null when its key is absent.
 */
package com.belretra.baijinka.net.response;

public class ICBCCardCompileResponseBean {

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
