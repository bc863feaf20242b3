package com.belretra.baijinka.net.response;

/**
 * A card type, shared from the ICBC card pages.
 */
public class CardTypeDetailResponse {
    /**
     * The Strings have no default. A card type without a description or picture reads them as
     * null.
     */
    private long id;
    private String name;
    private String description;
    private String pic;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }
}
