package com.belretra.baijinka.net.response;

/**
 * Whether an item is collected: code 204 with the collect id.
 */
public class UserCollectionStatusResponseBean {
    /**
     * Only code 204 carries the collect id. With any other code, data can be null, and a missing
     * collectId reads as 0.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /** The collection. */
    public static class DataBean {
        private long collectId;

        public long getCollectId() {
            return collectId;
        }
    }
}
