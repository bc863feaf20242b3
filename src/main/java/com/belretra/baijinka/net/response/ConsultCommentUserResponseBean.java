/*
 * Pairs a consult comment bean with a user detail bean read from one JSON object. Gson fills each
 * from the key of the same name and leaves it null when that key is absent.
 */
package com.belretra.baijinka.net.response;

public class ConsultCommentUserResponseBean {
    private ConsultCommentResponseBean consultCommentModel;
    private UserDetailResponseBean userModel;

    public ConsultCommentResponseBean getConsultCommentModel() {
        return consultCommentModel;
    }

    public void setConsultCommentModel(ConsultCommentResponseBean consultCommentModel) {
        this.consultCommentModel = consultCommentModel;
    }

    public UserDetailResponseBean getUserModel() {
        return userModel;
    }

    public void setUserModel(UserDetailResponseBean userModel) {
        this.userModel = userModel;
    }
}
