/*
 * Holds the token, type, subtype and type id of one statistic count, with a getter and setter for
 * each field.
 */
package com.belretra.baijinka.net.request;

/**
 * Parameters of a statistic count; UrlConstants.getStatisticUrl puts them in the query.
 */
public class StatisticRequestBean {
    private String token;
    /**
     * Fields left unset keep Java defaults: 0 for the numbers and null for the token, and the
     * getters return those as they are.
     */
    private int type;
    private int subType;
    private long typeId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }
}
