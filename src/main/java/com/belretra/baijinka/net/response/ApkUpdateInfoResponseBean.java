/*
 * Read-only release record. It gives the version both as an int versionCode, which can be compared
 * numerically with another build number, and as display text in versionNum, plus notes text and a
 * download url.
 */
package com.belretra.baijinka.net.response;

/**
 * The latest app version.
 */
public class ApkUpdateInfoResponseBean {
    private int versionCode;
    private String versionNum;
    private long updateTime;
    private String content;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
