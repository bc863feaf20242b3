/*
 * Two callbacks: the user detail arrives as a bare bean, while a detail update returns a raw
 * envelope.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserDetailResponseBean;

public interface UserViewImpl {
    void getUserDetailResult(UserDetailResponseBean userDetailResponseBeanNormalResponseBean);

    void updateUserDetailResult(NormalResponseBean result);
}
