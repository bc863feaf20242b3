/*
 * Holds a registration body built through setters. Password is the only field with a getter, so
 * its value can be read back and replaced, while every other field is write-only here. Gender and
 * userRole are ints and stay 0 when their setters are not called; unset string fields stay null.
 */
package com.belretra.baijinka.net.request;

/**
 * Registration body; the password is md5'd by UserLoginPresenter before sending.
 */
public class UserRegisterRequestBean {
    private String phone;
    private String password;
    private String clientId;
    private int gender;
    private String headPic;
    private String signature;
    private String userName;
    private int userRole;
    private String inviteCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns whatever was last set. After the password has been replaced, this yields the
     * replaced value, not the one first stored.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
