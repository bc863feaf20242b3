/*
 * Two callbacks deliver club results: a list response and a single club's detail.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ClubDetailResponse;
import com.belretra.baijinka.net.response.ClubListResponse;

public interface ClubView {
    void getClubListResult(ClubListResponse clubListResponse);

    void getClubByIdResult(ClubDetailResponse clubDetailResponse);

}
