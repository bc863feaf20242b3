/*
 * Store record whose id is read-only while title, subtitle and pic each have a setter. The
 * displayed text and picture can therefore be replaced without changing which store the object
 * refers to.
 */
package com.belretra.baijinka.net.response;

/**
 * A local store (subject).
 */
public class LocalStoreResponseBean {
    private long id;
    private String title;
    private String subtitle;
    private String pic;

    public long getId() {
        return id;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
