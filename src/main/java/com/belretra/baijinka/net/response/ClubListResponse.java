package com.belretra.baijinka.net.response;

/**
 * A page of clubs (no caller reads it).
 */
public class ClubListResponse {
}
