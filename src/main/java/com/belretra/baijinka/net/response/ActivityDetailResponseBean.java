/*
 * Read-only view of one activity. Every field has only a getter and starts at its Java default (0,
 * 0.0 or null) until filled from outside the class. Pictures come two ways: a single activityPic,
 * and a list of ImageListSingleResponseBean entries that each hold one url. The price is a double,
 * the counts are long or int, and applyNumber alone is text.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * An activity. Times are epoch seconds.
 */
public class ActivityDetailResponseBean {
    private long activityId;
    private String activityTitle;
    private String activitySubtitle;
    private String activityType;
    private String activityPic;
    /**
     * Null until filled, so check it before iterating.
     */
    private List<ImageListSingleResponseBean> imgList;
    private String activityDetail;
    private String activityAddress;
    private double activityPrice;
    private long peopleNumber;
    /**
     * Held as a String while maxApply is an int, so comparing the two needs a parse first, and a
     * non-numeric value fails that parse.
     */
    private String applyNumber;
    private int maxApply;
    private long startTime;
    private long endTime;
    private long applyEndTime;
    private long createTime;

    public long getActivityId() {
        return activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivitySubtitle() {
        return activitySubtitle;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public List<ImageListSingleResponseBean> getImgList() {
        return imgList;
    }

    public String getActivityDetail() {
        return activityDetail;
    }

    public String getActivityAddress() {
        return activityAddress;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public long getPeopleNumber() {
        return peopleNumber;
    }

    public String getApplyNumber() {
        return applyNumber;
    }

    public int getMaxApply() {
        return maxApply;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getApplyEndTime() {
        return applyEndTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
