/*
 * Holds one activity application as a mutable bean. Every field is private, with a matching getter
 * and setter that read or assign it directly, with no validation, copying or derived values.
 * Numeric fields start at 0 and reference fields at null until they are set. Besides the
 * applicant's contact details, count, price and remark, it embeds the activity's own detail bean
 * next to the numeric activityId. UserApplyActivityView hands a whole instance to
 * getApplyByIdResult.
 */
package com.belretra.baijinka.net.response;

public class UserApplyDetailResponseBean {

    /**
     * Identifier of the application itself, distinct from activityId below.
     */
    private long applyId;
    /**
     * 参加活动ID
     */
    private long activityId;
    /**
     * 参加活动人性别
     */
    private int applyGender;
    /**
     * 参加活动人姓名
     */
    private String applyName;
    /**
     * 参加活动人数
     */
    private int applyNumber;
    /**
     * 联系人电话
     */
    private String applyPhone;
    /**
     * 总价格
     */
    private double applyPrice;
    /**
     * 备注
     */
    private String applyRemark;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     *用戶ID
     */
    private String userId;
    /**
     * 活动具体信息
     */
    private ActivityDetailResponseBean activity;
    /**
     * 活动是否付款
     */
    private int isPay;
    /**
     * 联系人邮箱
     */
    private String applyEmail;

    public long getApplyId() {
        return applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getApplyGender() {
        return applyGender;
    }

    public void setApplyGender(int applyGender) {
        this.applyGender = applyGender;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public int getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
    }

    /**
     * The price is a binary double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round it
     * before showing it.
     */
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the same object that was given to setActivity, not a copy, so a change through
     * either reference is seen by both.
     */
    public ActivityDetailResponseBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityDetailResponseBean activity) {
        this.activity = activity;
    }

    /**
     * The paid flag is an int, not a boolean, and the bean gives no meaning to any value, so go by
     * the convention the data uses.
     */
    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getApplyEmail() {
        return applyEmail;
    }

    public void setApplyEmail(String applyEmail) {
        this.applyEmail = applyEmail;
    }
}
