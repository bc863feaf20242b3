/*
 * Read-only coupon record. Both amounts are doubles, so a check against overPrice compares
 * floating values, and the validity window runs from startTime to endTime as long time values.
 */
package com.belretra.baijinka.net.response;

/**
 * A coupon: ticketPrice off when the amount reaches overPrice (0 = no threshold).
 */
public class CouponDetailResponse {
    private long ticketId;
    private double ticketPrice;
    private double overPrice;
    private long startTime;
    private long endTime;

    public long getTicketId() {
        return ticketId;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public double getOverPrice() {
        return overPrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
