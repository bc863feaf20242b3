package com.belretra.baijinka.net.response;

/**
 * A club (no caller reads it).
 */
public class ClubDetailResponse {
}
