/*
 * Read-only pop-up record that, like messages, names a click target both as url text and as
 * itemType plus itemId, keyed by a long id.
 */
package com.belretra.baijinka.net.response;

/**
 * The pop-up of the day, shown between startTime and endTime (epoch seconds).
 */
public class PopuWindowResponseBean {
    private long id;
    private String pic;
    private String url;
    private int itemType;
    private long itemId;
    private long startTime;
    private long endTime;
    /**
     * An int count held as given. Nothing here enforces it, so any limit on how often the pop-up
     * shows must be kept by the caller.
     */
    private int times;

    public long getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getItemType() {
        return itemType;
    }

    public long getItemId() {
        return itemId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTimes() {
        return times;
    }
}
