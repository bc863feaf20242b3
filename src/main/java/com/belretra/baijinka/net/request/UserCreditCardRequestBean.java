package com.belretra.baijinka.net.request;

/**
 * Body of a new credit card (never filled in by the app).
 */
public class UserCreditCardRequestBean {
}
