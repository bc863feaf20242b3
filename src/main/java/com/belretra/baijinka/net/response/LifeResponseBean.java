/*
 * Holds one content record as Gson reads it: a numeric id, counters and times, plus text for
 * titles, a picture path, an abstract and a body. Fields map to JSON keys by name, and missing
 * keys leave null or zero. The accessors store and return values with no checks.
 */
package com.belretra.baijinka.net.response;

/**
 * 生活馆
 */
public class LifeResponseBean {


    /**
     * lifeId : 118382281584162306
     * lifeTitle : yes are the this Mapping Westerly Westerly eccentricities questioned if UH
     * lifeSubtitle : visits
     * lifePic : /a/upload/注册定制.png
     * lifeAbstract : marking apprehension since entirely
     * lifeContent : title device cell forwarded wife B of clearly great seven request invented song likely bank Its counting young apprehension ripe preparadness nor
     * lifeViewNumber : 0
     * lifeRank : 0
     * createTime : 1520377730799
     * updateTime : 1520382996440
     * isAudit : 0
     */

    private long lifeId;
    private String lifeTitle;
    private String lifeSubtitle;
    /**
     * lifePic holds text as sent, and the sample is a path starting with '/', with no scheme or
     * host.
     */
    private String lifePic;
    private String lifeAbstract;
    /**
     * lifeContent is held whole as one string, with no length limit applied here.
     */
    private String lifeContent;
    /**
     * lifePersonName and userId are absent from the sample, so they stay null when a reply omits
     * them. userId is text, so a numeric JSON value arrives as its digits.
     */
    private String lifePersonName;
    /**
     * View count and rank are ints capped at 2,147,483,647, and a larger JSON number makes Gson
     * throw JsonSyntaxException rather than wrap.
     */
    private int lifeViewNumber;
    private int lifeRank;
    private String userId;
    /**
     * Times are longs, and the sample's 13-digit 1520377730799 would not fit an int.
     */
    private long createTime;
    private long updateTime;
    /**
     * isAudit is an int code, so a JSON true or false here makes Gson throw.
     */
    private int isAudit;

    /**
     * The sample lifeId 118382281584162306 has 18 digits and fits a long exactly but not an int.
     */
    public long getLifeId() {
        return lifeId;
    }

    public void setLifeId(long lifeId) {
        this.lifeId = lifeId;
    }

    public String getLifeTitle() {
        return lifeTitle;
    }

    public void setLifeTitle(String lifeTitle) {
        this.lifeTitle = lifeTitle;
    }

    public String getLifeSubtitle() {
        return lifeSubtitle;
    }

    public void setLifeSubtitle(String lifeSubtitle) {
        this.lifeSubtitle = lifeSubtitle;
    }

    public String getLifePic() {
        return lifePic;
    }

    public void setLifePic(String lifePic) {
        this.lifePic = lifePic;
    }

    public String getLifeAbstract() {
        return lifeAbstract;
    }

    public void setLifeAbstract(String lifeAbstract) {
        this.lifeAbstract = lifeAbstract;
    }

    public String getLifeContent() {
        return lifeContent;
    }

    public void setLifeContent(String lifeContent) {
        this.lifeContent = lifeContent;
    }

    public String getLifePersonName() {
        return lifePersonName;
    }

    public void setLifePersonName(String lifePersonName) {
        this.lifePersonName = lifePersonName;
    }

    public int getLifeViewNumber() {
        return lifeViewNumber;
    }

    public void setLifeViewNumber(int lifeViewNumber) {
        this.lifeViewNumber = lifeViewNumber;
    }

    public int getLifeRank() {
        return lifeRank;
    }

    public void setLifeRank(int lifeRank) {
        this.lifeRank = lifeRank;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }
}
