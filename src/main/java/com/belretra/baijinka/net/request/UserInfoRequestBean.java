package com.belretra.baijinka.net.request;

/**
 * Body of a user info update; the server takes all five fields together.
 */
public class UserInfoRequestBean {
    /**
     * Only setters exist. A field never set goes out as null, and gender as 0, because the server
     * takes all five fields together.
     */
    private String headPic;
    private String email;
    private String signature;
    private String userName;
    private int gender;

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
