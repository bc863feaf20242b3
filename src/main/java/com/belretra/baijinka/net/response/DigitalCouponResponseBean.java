/*
 * Read-only record of one digital coupon or gift that nests two static types. BirthGiftModelBean
 * describes the gift with its own title, subtitle, picture and validity window, and BrandModelBean
 * gives the brand name with a picture. The outer record holds the code, status, creation time, a
 * long receiverId and an expressId text. Both nested objects are null when not filled, so reading
 * getBirthGiftModel().getTitle() needs a null check first.
 */
package com.belretra.baijinka.net.response;

/**
 * A digital coupon or gift (status 0 usable, 1 used, 2 expired).
 */
public class DigitalCouponResponseBean {
    private long id;
    private String ticketCode;
    private int status;
    private long createTime;
    private long receiverId;
    /**
     * Text, not a number, unlike receiverId, which is a long.
     */
    private String expressId;
    private BirthGiftModelBean birthGiftModel;
    private BrandModelBean brandModel;

    public long getId() {
        return id;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public String getExpressId() {
        return expressId;
    }

    public BirthGiftModelBean getBirthGiftModel() {
        return birthGiftModel;
    }

    public BrandModelBean getBrandModel() {
        return brandModel;
    }

    /** The gift. */
    public static class BirthGiftModelBean {
        private String title;
        private String subTitle;
        private String pic;
        /**
         * Separate from the outer createTime; the gift's own start and end are held here.
         */
        private long startTime;
        private long endTime;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getPic() {
            return pic;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    /** The brand giving it. */
    public static class BrandModelBean {
        private String brandName;
        private String brandPic;

        public String getBrandName() {
            return brandName;
        }

        public String getBrandPic() {
            return brandPic;
        }
    }
}
