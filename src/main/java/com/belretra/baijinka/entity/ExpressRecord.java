package com.belretra.baijinka.entity;

/**
 * One record of an express delivery: when and what happened.
 */
public class ExpressRecord {
    private String time;
    private String status;

    /**
     * Time and status are kept as text; nothing here parses or orders them.
     */
    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
