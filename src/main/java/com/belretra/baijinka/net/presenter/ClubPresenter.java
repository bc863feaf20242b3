/*
 * Fetches one club by id or a page of clubs, parses the JSON reply with Gson into
 * ClubDetailResponse or ClubListResponse and hands it to the ClubView. Both are GET requests whose
 * URLs come from UrlConstants, and both ignore errors, so the view hears only about replies.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ClubDetailResponse;
import com.belretra.baijinka.net.response.ClubListResponse;
import com.belretra.baijinka.net.view.ClubView;

import java.lang.reflect.Type;

public class ClubPresenter {
    private ClubView clubView;

    public ClubPresenter(ClubView clubView) {
        this.clubView = clubView;
    }

    /**
     * The int id goes into getClubByIdUrl, and the parsed detail is passed on without checking its
     * contents.
     */
    public void getClubById(int id) {
        NetRequest.GetRequestMethod(UrlConstants.getClubByIdUrl(id), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ClubDetailResponse>() {
                }.getType();
                ClubDetailResponse clubDetailResponse = gson.fromJson(result, type);
                clubView.getClubByIdResult(clubDetailResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    /**
     * pageNumber selects the page in getAllClubUrl, and the whole ClubListResponse goes to the
     * view as parsed.
     */
    public void getClubList( int pageNumber) {
        NetRequest.GetRequestMethod(UrlConstants.getAllClubUrl(pageNumber), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ClubListResponse>() {
                }.getType();
                ClubListResponse clubListResponse = gson.fromJson(result, type);
                clubView.getClubListResult(clubListResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
