/*
 * Wraps one UserReceiveAddressResponseBean together with an isDefault flag that is kept outside
 * the bean; the flag starts false and changes only through setDefault.
 */
package com.belretra.baijinka.entity;

import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;

public class ReceiveAddressManagementWithDefault {
    private boolean isDefault;
    private UserReceiveAddressResponseBean data;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public UserReceiveAddressResponseBean getData() {
        return data;
    }

    public void setData(UserReceiveAddressResponseBean data) {
        this.data = data;
    }
}
