package com.belretra.baijinka.net.response;

/**
 * The number of cart lines.
 */
public class TrolleySumResponseBean {
    /**
     * sum defaults to 0, so a reply without it reads as an empty cart.
     */
    private int sum;

    public int getSum() {
        return sum;
    }
}
