/*
 * Collects the parts of one receiving address through setters only. Nothing in the class reads the
 * fields back, and any field whose setter is never called stays null.
 */
package com.belretra.baijinka.net.request;

/**
 * Body of a new receiving address; addressId is the city picker's code.
 */
public class UserReceiveRequestBean {
    /**
     * Stored as given. No check ties this code to the province, city or district strings, so
     * callers must keep them consistent.
     */
    private String addressId;
    private String province;
    private String city;
    private String district;
    private String detilAddress;
    private String receiverName;
    private String receiverPhone;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetilAddress(String detilAddress) {
        this.detilAddress = detilAddress;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }
}
