/*
 * The address list and a single address by id arrive as bare beans. Create, delete and update each
 * return a raw NormalResponseBean with no declared payload type.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;

public interface UserReceiveAddressView {
    void getReceiveAddressListResult(UserReceiveAddressListResponseBean userReceiveAddressListResponseBean);

    void getCreateReceiveAddressResult(NormalResponseBean result);

    void getDeleteReceiveAddressResult(NormalResponseBean result);

    void getUpdateReceiveAddressResult(NormalResponseBean result);

    void getReceiveAddressByIdResult(UserReceiveAddressResponseBean userReceiveAddressResponseBean);
}
