/*
 * Holds one receiving address with getters only, so every value comes from whatever fills the
 * fields.
 */
package com.belretra.baijinka.net.response;

/**
 * A receiving address (isDefault 1 = the default one).
 */
public class UserReceiveAddressResponseBean {
    /**
     * receiveId and addressId are two separate ids, and nothing in this class links one to the
     * other.
     */
    private long receiveId;
    private long addressId;
    private String province;
    private String city;
    private String district;
    private String detilAddress;
    private String receiverName;
    private String receiverPhone;
    private int isDefault;

    public long getReceiveId() {
        return receiveId;
    }

    public long getAddressId() {
        return addressId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetilAddress() {
        return detilAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    /**
     * The flag is kept as an int, so callers compare it with 1 rather than test a boolean; a field
     * that was never filled reads 0.
     */
    public int getIsDefault() {
        return isDefault;
    }
}
