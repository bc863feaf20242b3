/*
 * Holds a guarantee name and an int type code. Gson fills them by field name, leaving null and 0
 * when the keys are missing.
 */
package com.belretra.baijinka.net.response;

public class ExampleResponseBean {
    private String guaranteeName;
    private int guaranteeType;

    public String getGuaranteeName() {
        return guaranteeName;
    }

    public void setGuaranteeName(String guaranteeName) {
        this.guaranteeName = guaranteeName;
    }

    public int getGuaranteeType() {
        return guaranteeType;
    }

    public void setGuaranteeType(int guaranteeType) {
        this.guaranteeType = guaranteeType;
    }
}
