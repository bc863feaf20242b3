package com.belretra.baijinka.net.request;

import com.belretra.baijinka.net.response.ImageListSingleResponseBean;
import java.util.List;

/**
 * Feedback body: text, the phone when logged in, and the uploaded picture urls.
 */
public class FeedBackRequestBean {
    private String feedbackDetail;
    /**
     * It is left null when the user is not logged in. The picture list is kept as given, not
     * copied.
     */
    private String feedbackPhone;
    private List<ImageListSingleResponseBean> imgList;

    public void setFeedbackDetail(String feedbackDetail) {
        this.feedbackDetail = feedbackDetail;
    }

    public void setFeedbackPhone(String feedbackPhone) {
        this.feedbackPhone = feedbackPhone;
    }

    public void setImgList(List<ImageListSingleResponseBean> imgList) {
        this.imgList = imgList;
    }
}
