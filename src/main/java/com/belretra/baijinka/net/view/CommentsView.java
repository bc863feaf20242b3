/*
 * Receives a list of comment beans together with an int total, and separately the untyped envelope
 * that comes back after sending a comment.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ConsultCommentResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;

import java.util.List;

public interface CommentsView {
    void getCommentsListResult(List<ConsultCommentResponseBean> consultCommentResponseBean,int all);
    void sentCommentsResult(NormalResponseBean normalResponseBean);
}
