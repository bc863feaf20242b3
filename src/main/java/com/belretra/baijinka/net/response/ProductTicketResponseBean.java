package com.belretra.baijinka.net.response;

/**
 * A product ticket (status 0 unused, 1 used, 2 expired; time = expiry).
 */
public class ProductTicketResponseBean {
    private long id;
    private String code;
    /**
     * status is as sent and is not derived from time here, so the two can disagree.
     */
    private int status;
    private long time;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
