/*
 * Comment record that nests itself: commentModelList holds more ConsultCommentResponseBean
 * objects, each with its own author, text, time and list.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * A comment with its author and its replies.
 */
public class ConsultCommentResponseBean {
    private UserDetailResponseBean user;
    private String commentContent;
    private long createTime;
    /**
     * Recursive, so visiting every reply needs recursion or a stack. A null list ends that branch.
     */
    private List<ConsultCommentResponseBean> commentModelList;

    public UserDetailResponseBean getUser() {
        return user;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<ConsultCommentResponseBean> getCommentModelList() {
        return commentModelList;
    }
}
