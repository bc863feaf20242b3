/*
 * Read-only article record with two picture fields, pic and maxPic, so a screen can choose either
 * size. ViewNum is an int count, createTime is a long time value, and id is a long key.
 */
package com.belretra.baijinka.net.response;

/**
 * An article.
 */
public class ArticleResponseBean {
    private long id;
    private String title;
    private String subtitle;
    private String content;
    private String pic;
    private String maxPic;
    private int viewNum;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getMaxPic() {
        return maxPic;
    }

    public int getViewNum() {
        return viewNum;
    }

    public long getCreateTime() {
        return createTime;
    }
}
