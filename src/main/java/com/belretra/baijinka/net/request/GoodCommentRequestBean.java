package com.belretra.baijinka.net.request;

/**
 * Body of a good comment (never filled in by the app).
 */
public class GoodCommentRequestBean {
}
