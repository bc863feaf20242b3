/*
 * Receives activity results through three void callbacks: a page of activities, one activity's
 * detail, and a status reported as a plain int.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ActivityListResponseBean;

public interface ActivityView {
    void getActivityListResult(ActivityListResponseBean activityListResponseBean);

    void getActivityByIdResult(ActivityDetailResponseBean activityDetailResponseBean);

    void getActivityStatusResult(int result);
}
