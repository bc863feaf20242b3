/*
 * Wraps one picture url in an object so that image lists can hold it as an element.
 */
package com.belretra.baijinka.net.response;

/**
 * One picture url.
 */
public class ImageListSingleResponseBean {
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
