package com.belretra.baijinka.net.response;

/**
 * A collection, with the title, text, picture and price of the collected item.
 */
public class UserCollectionResponseBean {
    /**
     * collectId identifies the collection and itemId the collected item. They are different ids
     * and must not be swapped.
     */
    private long collectId;
    private long itemId;
    private String title;
    private String about;
    private String thumbnail;
    /**
     * price is a double and reads 0 when absent.
     */
    private double price;

    public long getCollectId() {
        return collectId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public double getPrice() {
        return price;
    }
}
