package com.belretra.baijinka.net.response;

/**
 * A privilege: the page it opens and its status, with a title and picture for the list.
 */
public class AuthorityResponseBean {
    private String title;
    private String pic;
    /**
     * url is what a click opens and stays null when absent. This class fixes no meaning for the
     * status values.
     */
    private String url;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
