package com.belretra.baijinka.net.request;

/**
 * Login and password-change body: the phone and the (md5) password.
 */
public class AccountRequestBean {
    private String phone;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is stored exactly as given; this class does no hashing.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
