/*
 * Gathers the fields of one address update through setters only, with no getters; nothing here
 * validates the values or ties one field to another.
 */
package com.belretra.baijinka.net.request;

/**
 * Body of a receiving address update; fields left null or 0 are not sent as changes.
 */
public class UserAddressUpdateRequestBean {
    /**
     * addressId and receiveId are separate fields set independently; both default to 0, which by
     * the class rule means not sent as a change.
     */
    private long addressId;
    private String province;
    private String city;
    private String district;
    private String detilAddress;
    private String receiverName;
    private String receiverPhone;
    private long receiveId;
    /**
     * isDefault is an int rather than a boolean, so leaving it at 0 reads the same as never
     * setting it.
     */
    private int isDefault;

    public void setAddressId(long addressId) {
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

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
