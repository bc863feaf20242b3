package com.belretra.baijinka.net.response;

/**
 * Reply to a new apply: the envelope with the created apply (its applyId).
 */
public class ApplyNormalResponseBean {
    /**
     * Mirrors NormalResponseBean with data fixed to the apply. data stays null when absent.
     */
    private int code;
    private String message;
    private UserApplyDetailResponseBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserApplyDetailResponseBean getData() {
        return data;
    }
}
