package com.belretra.baijinka.net.response;

/**
 * A page of good comments (no caller reads it).
 */
public class GoodCommentsListResponseBean {
}
