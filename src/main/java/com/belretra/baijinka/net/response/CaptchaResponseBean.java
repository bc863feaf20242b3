package com.belretra.baijinka.net.response;

/**
 * Reply to a captcha request.
 */
public class CaptchaResponseBean {
    /**
     * status defaults to false, so a reply without it reads as a failure.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
