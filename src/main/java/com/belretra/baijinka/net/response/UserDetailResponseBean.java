/*
 * Carries one user's profile as read from a response. Name, head picture, email and gender have
 * setters so they can be edited locally; phone and signature can only be read.
 */
package com.belretra.baijinka.net.response;

/**
 * A user (gender 1 男, 2 女).
 */
public class UserDetailResponseBean {
    private String userName;
    private String headPic;
    private String phone;
    private String email;
    private int gender;
    private String signature;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        // The code is returned as stored and nothing limits it to 1 or 2; a field that was never
        // filled reads 0.
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }
}
