/*
 * Holds one reading URL from a response, which stays null when the key is absent.
 */
package com.belretra.baijinka.net.response;

public class BookResponseBean {
    private String readUrl;

    public String getReadUrl() {
        return readUrl;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }
}
