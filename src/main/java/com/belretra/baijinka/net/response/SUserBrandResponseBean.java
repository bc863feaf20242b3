package com.belretra.baijinka.net.response;

/**
 * A brand of a user (no caller reads it).
 */
public class SUserBrandResponseBean {
}
