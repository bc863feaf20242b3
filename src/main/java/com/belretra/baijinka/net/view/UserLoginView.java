/*
 * Login callbacks deliver a captcha bean and raw envelopes for register, login and password
 * update. Captcha validation and phone status arrive as plain booleans.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;

public interface UserLoginView {
    void getCaptchaResult(CaptchaResponseBean captchaResponseBean);

    void getRegisterResult(NormalResponseBean result);

    void getCaptchaValidationResult(boolean result);

    void getLoginResult(NormalResponseBean result);

    void getUpdatePasswordResult(NormalResponseBean result);

    void getPhoneStatusResult(boolean result);
}
