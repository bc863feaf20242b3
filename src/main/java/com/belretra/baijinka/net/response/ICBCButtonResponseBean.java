package com.belretra.baijinka.net.response;

public class ICBCButtonResponseBean {

    /**
     * buttonId : 1
     * pickId : 2
     * buttonTitle : 首页
     * createTime : 1522771555338
     */

    private int buttonId;
    private String buttonPic;
    private int pickId;
    private String buttonTitle;
    private long createTime;

    /**
     * This overloads equals and does not override equals(Object), so collections and the Object
     * contract ignore it. It compares buttonId, buttonPic, pickId and buttonTitle but not
     * createTime. It throws NullPointerException when this buttonTitle is null.
     */
    public boolean equals(ICBCButtonResponseBean buttonResponseBean) {
        if (this.buttonId == buttonResponseBean.getButtonId() &&
                (this.buttonPic == null ? buttonResponseBean.getButtonPic() == null
                        : this.buttonPic.equals(buttonResponseBean.getButtonPic())) &&
                this.pickId == buttonResponseBean.getPickId() &&
                this.buttonTitle.equals(buttonResponseBean.getButtonTitle())
                ) {
            return true;
        } else {
            return false;
        }
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonPic() {
        return buttonPic;
    }

    public void setButtonPic(String buttonPic) {
        this.buttonPic = buttonPic;
    }

    public int getPickId() {
        return pickId;
    }

    public void setPickId(int pickId) {
        this.pickId = pickId;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public long getCreateTime() {
        return createTime;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
