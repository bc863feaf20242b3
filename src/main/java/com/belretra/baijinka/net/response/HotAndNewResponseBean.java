/*
 * Home page item record that can be both read and written: every field but maxPic has a setter, so
 * the same object can be built in code as well as filled from outside. MaxPic can only be read, so
 * an item built through setters alone keeps maxPic null.
 */
package com.belretra.baijinka.net.response;

/**
 * A hot or new item of the home page; type selects what itemId opens.
 */
public class HotAndNewResponseBean {
    private int type;
    private long itemId;
    private String title;
    private String subtitle;
    private String detail;
    private String minPic;
    private String maxPic;
    private long createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMinPic() {
        return minPic;
    }

    public void setMinPic(String minPic) {
        this.minPic = minPic;
    }

    /**
     * No setter pairs with this getter, so code that copies an item field by field cannot carry
     * maxPic over.
     */
    public String getMaxPic() {
        return maxPic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
