/*
 * Collects the data of an application to one activity: who applies, how to reach them, a remark, a
 * count and a price. Every setter stores its value as given with no checks, so null or empty text
 * and zero or negative numbers pass through unchanged.
 */
package com.belretra.baijinka.net.request;

public class UserActivityApplyRequestBean {
    private long activityId;
    private String applyName;
    /**
     * Gender is kept as an int code rather than text.
     */
    private int applyGender;
    private String applyPhone;
    /**
     * applyNumber and applyPrice are stored independently, and nothing here multiplies or checks
     * one against the other.
     */
    private int applyNumber;
    private double applyPrice;
    private String applyRemark;
    private String applyEmail;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public int getApplyGender() {
        return applyGender;
    }

    public void setApplyGender(int applyGender) {
        this.applyGender = applyGender;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
    }

    public int getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public double getApplyPrice() {
        return applyPrice;
    }

    public void setApplyPrice(double applyPrice) {
        this.applyPrice = applyPrice;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public String getApplyEmail() {
        return applyEmail;
    }

    public void setApplyEmail(String applyEmail) {
        this.applyEmail = applyEmail;
    }
}
