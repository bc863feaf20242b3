/*
 * Adds, removes and lists a user's collected items and checks whether one item is collected,
 * reporting each parsed reply to the UserCollectionView given at construction. Every method builds
 * a token-based URL with UrlConstants, sends it through NetRequest, and in the success callback
 * maps the JSON with Gson to a response bean for the view. Single items are removed by id in the
 * URL, while batches go as a POST body. Only the list and status lookups tell the view about
 * failures, by passing null.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.DeleteCollectionListRequestBean;
import com.belretra.baijinka.net.request.UserCollectionRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;
import com.belretra.baijinka.net.view.UserCollectionView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectionPresenter {

	/**
	 * Receives every result; assigned only in the constructor.
	 */
	private UserCollectionView userCollectionView;

	public UserCollectionPresenter(UserCollectionView userCollectionView) {
		this.userCollectionView = userCollectionView;
	}

	public void addCollection(String accountToken, UserCollectionRequestBean request) {
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			// If Gson's JSON cannot be reparsed, the exception is printed and the request still
			// goes out with a null body.
			param = new JSONObject(gson.toJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetRequest.PostRequestMethod(UrlConstants.getAddCollectionUrl(accountToken), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userCollectionView.getAddCollectionResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void deleteCollection(String accountToken, long itemId) {
		// Single deletion sends DELETE with the item id in the URL and no body.
		NetRequest.DeleteRequestMethod(UrlConstants.getDeleteCollectionUrl(accountToken, itemId), null, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userCollectionView.getDeleteCollectionResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void getCollectionList(String accountToken, int pageIndex, int itemType) {
		// Logs the paging and type values before the request so they can be matched with the
		// logged reply.
		PLog.e(getClass(), "getAllCollectionList page = " + pageIndex + " itemType = " + itemType);
		// itemType selects which kind of collected item the server lists, and pageIndex the page;
		// both are only placed into the URL here.
		NetRequest.GetRequestMethod(UrlConstants.getAllCollectionListUrl(accountToken, pageIndex, itemType), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				PLog.e(getClass(), "getCollectionList" + result);
				Gson gson = new Gson();
				Type type = new TypeToken<UserCollectionListResponseBean>(){}.getType();
				UserCollectionListResponseBean response = gson.fromJson(result, type);
				userCollectionView.getCollectionListResult(response);
			}

			@Override
			public void getError(String result) {
				PLog.e(getClass(), "getCollectionList error=" + result.toString());
				// The view gets null on a failed request, so getCollectionListResult must treat a
				// null bean as an error rather than as an empty list.
				userCollectionView.getCollectionListResult(null);
			}
		});
	}
	
	public void getCollectionStatus(String accessToken, long itemId, int itemType) {
		NetRequest.GetRequestMethod(UrlConstants.getCollectionStatus(accessToken, itemId, itemType), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserCollectionStatusResponseBean>(){}.getType();
				UserCollectionStatusResponseBean response = gson.fromJson(result, type);
				userCollectionView.getCollectionStatusResult(response);
			}

			@Override
			public void getError(String result) {
				// As with the list, a null bean is the only failure signal the view receives for a
				// status check.
				userCollectionView.getCollectionStatusResult(null);
			}
		});
	}
	
	public void deleteCollectionList(String accountToken, DeleteCollectionListRequestBean request) {
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			param = new JSONObject(gson.toJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Batch deletion uses POST with the ids in the JSON body, unlike deleteCollection, which
		// uses DELETE with one id in the URL.
		NetRequest.PostRequestMethod(UrlConstants.getDeleteCollectionListUrl(accountToken), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userCollectionView.getDeleteCollectionListResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}

}
