/*
 * Adds, removes, fetches and pages through a user's saved credit cards, sending each request
 * through NetRequest and handing the Gson-parsed reply to the UserCreditCardView given at
 * construction. URLs come from UrlConstants using the access token, plus a card id or page index.
 * Additions send the request bean as a JSON body; the other calls put everything in the URL.
 * Failed requests do not reach the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.UserCreditCardRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardListResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;
import com.belretra.baijinka.net.view.UserCreditCardView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCreditCardPresenter {
	/**
	 * Assigned once in the constructor and used by every success callback.
	 */
	private UserCreditCardView userCreditCardView;

	public UserCreditCardPresenter(UserCreditCardView userCreditCardView) {
		this.userCreditCardView = userCreditCardView;
	}

	public void addCreditCard(String accessToken, UserCreditCardRequestBean request) {
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			// A JSONException here leaves param null, and the POST is still made with that null
			// body.
			param = new JSONObject(gson.toJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetRequest.PostRequestMethod(UrlConstants.getAddCreditCardUrl(accessToken), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type); 
				userCreditCardView.getAddCreditCardResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void deleteCreditCard(String accessToken, long id) {
		// Deletion sends no body; the card id travels only in the URL.
		NetRequest.DeleteRequestMethod(UrlConstants.getDeleteCreditCardUrl(accessToken, id), null, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type); 
				userCreditCardView.getDeleteCreditCard(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void getCreditCardById(String accessToken, long id) {
		// Fetch by id sends GET to the URL built by getDeleteCreditCardUrl, the same address
		// deleteCreditCard sends DELETE to.
		NetRequest.GetRequestMethod(UrlConstants.getDeleteCreditCardUrl(accessToken, id), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserCreditCardResponseBean>(){}.getType();
				UserCreditCardResponseBean response = gson.fromJson(result, type);
				userCreditCardView.getCreditCardByIdResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void getCreditCardList(String accessToken, int pageIndex) {
		// Logs the requested page before the call so it can be matched with the reply.
		PLog.e(getClass(), "credit card list page = " + pageIndex);
		// Only the page index is sent; this request carries no page size.
		NetRequest.GetRequestMethod(UrlConstants.getAllCreditCardUrl(accessToken, pageIndex), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserCreditCardListResponseBean>(){}.getType();
				UserCreditCardListResponseBean response = gson.fromJson(result, type);
				userCreditCardView.getCreditCardListResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
}
