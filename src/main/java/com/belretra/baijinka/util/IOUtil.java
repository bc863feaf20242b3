/*
 * Stores settings and cached data as strings in SharedPreferences, one preference file per
 * setting, each holding its value under the key "value". getInstance keeps a single instance bound
 * to the first Context it receives. Save methods write through writeToSharedPreferences, and get
 * methods read through readFromSharedPreferences, which treats an empty stored string as unset and
 * writes the given default back. Numeric and Uri getters parse the stored text, and clearUser
 * resets a fixed set of user and cache entries.
 */
package com.belretra.baijinka.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class IOUtil {
	/**
	 * The Context used for every preference lookup, fixed by the first getInstance call.
	 */
	private Context context;
	private static IOUtil instance;

	private IOUtil(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the first instance and ignore the Context they pass.
	 */
	public static IOUtil getInstance(Context context) {
		if (null == instance) {
			instance = new IOUtil(context);
		}
		return instance;
	}

	/**
	 * Each name is its own preferences file; apply() updates memory at once and writes to disk in
	 * the background, so a read right after a save sees the new value.
	 */
	private void writeToSharedPreferences(String name, String writestr) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("value", writestr);
		editor.apply();
	}

	private String readFromSharedPreferences(String name, String initStr) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
		// An empty stored string counts the same as a missing one, so saving "" resets the entry
		// to its default on the next read; e.g. after saveLoginStatus(""), getLoginStatus returns
		// "false" and writes "false" back.
		if (sharedPreferences.getString("value", "").equals("")) {
			// This write repeats on every read while the entry stays empty, even when the default
			// is itself empty.
			writeToSharedPreferences(name, initStr);
		} else {
			initStr = sharedPreferences.getString("value", "");
		}
		return initStr;
	}

	// token
	public void saveToken(String writeStr) {
		writeToSharedPreferences("token", writeStr);
	}

	public String getToken() {
		return readFromSharedPreferences("token", "");
	}

	// advertise
	public void saveAd(String writeStr) {
		writeToSharedPreferences("ad", writeStr);
	}

	public String getAd() {
		return readFromSharedPreferences("ad", "");
	}

	// user
	public void saveUser(String writeStr) {
		writeToSharedPreferences("user", writeStr);
	}
	public void saveUserGender(String writeStr) {
		writeToSharedPreferences("userGender", writeStr);
	}
    public String getUserGender() {
        return readFromSharedPreferences("userGender", "");
    }

	public String getUser() {
		return readFromSharedPreferences("user", "");
	}
	public void saveUserHeadPic(String writeStr) {
		writeToSharedPreferences("userHeadPic", writeStr);
	}
	public void saveUserName(String writeStr) {
		writeToSharedPreferences("userName", writeStr);
	}

	public String getUserName() {
		return readFromSharedPreferences("userName", "");
	}
	public String getUserHeadPic() {
		return readFromSharedPreferences("userHeadPic", "");
	}

	// phone
	public void savePhone(String writeStr) {
		writeToSharedPreferences("phone", writeStr);
	}

	public String getPhone() {
		return readFromSharedPreferences("phone", "");
	}
	public String getEmail(){
		return readFromSharedPreferences("email", "");
	}
	public void saveEmail(String email){
		writeToSharedPreferences("email",email);
	}
	// captcha
	public void saveCaptcha(String captcha) {
		writeToSharedPreferences("captcha", captcha);
	}

	public String getCaptcha() {
		return readFromSharedPreferences("captcha", "");
	}

	// isRemember
	public void saveIsRemember(String isRemember) {
		writeToSharedPreferences("isRemember", isRemember);
	}

	public void saveLoginStatus(String onLine) {
		writeToSharedPreferences("loginStatus", onLine);
	}

	public String getLoginStatus() {
		return readFromSharedPreferences("loginStatus", "false");
	}

	public String getIsRemember() {
		return readFromSharedPreferences("isRemember", "false");
	}

	// hotProduct
	public void saveHot(String writeStr) {
		writeToSharedPreferences("hot", writeStr);
	}

	public String getHot() {
		return readFromSharedPreferences("hot", "");
	}

	// newProduct
	public void saveNew(String writeStr) {
		writeToSharedPreferences("new", writeStr);
	}

	public String getNew() {
		return readFromSharedPreferences("new", "");
	}

	// lifeProduct
	public void saveLife(String writeStr) {
		writeToSharedPreferences("life", writeStr);
	}

	public String getLife() {
		return readFromSharedPreferences("life", "");
	}

	// icbc
	public void saveICBC(String writeStr) {
		writeToSharedPreferences("icbc", writeStr);
	}

	public String getICBC() {
		return readFromSharedPreferences("icbc", "");
	}
	//origin_icbc
	public void saveOriginICBC(String writeStr){
		writeToSharedPreferences("originicbc",writeStr);
	}
	public String getOriginICBC(){
		return readFromSharedPreferences("originicbc","");
	}
	// brand-product
	public void saveBrand(String writeStr) {
		writeToSharedPreferences("brand", writeStr);
	}
	public String getBrand() {
		return readFromSharedPreferences("brand", "");
	}

	public void savePushMessage(String writeStr) {
		writeToSharedPreferences("PushMessage", writeStr);
	}

	public String getPushMessage() {
		return readFromSharedPreferences("PushMessage", "false");
	}

	public void savefirstLogin(String writeStr){
		writeToSharedPreferences("firstLogin",writeStr);
	}

	public String getfirstLogin(){
		// Defaults to "true" until some other value is saved, so the first read with no saved
		// value reports "true".
		return readFromSharedPreferences("firstLogin","true");
	}

	// service
	public void saveService(String writeStr) {
		writeToSharedPreferences("service", writeStr);
	}

	public String getService() {
		return readFromSharedPreferences("service", "");
	}

	// localStore
	public void saveLocalStore(String writeStr) {
		writeToSharedPreferences("localStore", writeStr);
	}

	public String getLocalStore() {
		return readFromSharedPreferences("localStore", "");
	}

	// activity
	public void saveActivity(String writeStr) {
		writeToSharedPreferences("activity", writeStr);
	}

	public String getActivity() {
		return readFromSharedPreferences("activity", "");
	}

	// hotpro
	public void saveHotPro(String writeStr) {
		writeToSharedPreferences("hotpro", writeStr);
	}

	public String getHotPro() {
		return readFromSharedPreferences("hotpro", "");
	}

	// systempush
	public void saveSystemMessage(String writeStr) {
		writeToSharedPreferences("systemMessage", writeStr);
	}

	public String getSystemMessage() {
		return readFromSharedPreferences("systemMessage", "");
	}

	// bankcardNumber
	public void saveCardNumber(String cardNumber) {
		writeToSharedPreferences("cardNumber", cardNumber);
	}

	public String getCardNumber() {
		return readFromSharedPreferences("cardNumber", "");
	}

	// bankcardType
	public void saveCardType(String cardType) {
		writeToSharedPreferences("cardType", cardType);
	}

	public String getCardType() {
		// Defaults to "0" rather than to an empty string.
		return readFromSharedPreferences("cardType", "0");
	}

	// discountMessage
	public void saveDiscountMessage(String writeStr) {
		writeToSharedPreferences("discountMessage", writeStr);
	}

	public String getDiscountMessage() {
		return readFromSharedPreferences("discountMessage", "");
	}

	// logisticsMessage
	public void saveLogisticMessage(String writeStr) {
		writeToSharedPreferences("logisticMessage", writeStr);
	}

	public String getLogisticMessage() {
		return readFromSharedPreferences("logisticMessage", "");
	}

	public long getLastUpdateTime() {

		String lasttime = readFromSharedPreferences("LastUpdateTime", "0");

		// Long.valueOf throws NumberFormatException if non-numeric text is stored under this name;
		// an unset entry gives 0.
		return Long.valueOf(lasttime);
	}

	// lastUpdateTime
	public void saveLastUpdateTime(long LastUpdateTime) {

		// Stored as decimal text, e.g. 1500 becomes "1500", which getLastUpdateTime parses back.
		writeToSharedPreferences("LastUpdateTime",
				String.valueOf(LastUpdateTime));
	}

	public void saveBookReadUrl(String url) {
		writeToSharedPreferences("currentUrl", url);

	}

	public String getBookReadUrl() {

		return readFromSharedPreferences("currentUrl", "");
	}

	/************************************************************
	 * 保存经纬度
	 * 
	 * @param lat
	 */
	public void saveLatitude(double lat) {

		// String.valueOf(double) writes text that Double.valueOf in getLatitude turns back into
		// the same double.
		writeToSharedPreferences("currentLatitude", String.valueOf(lat));

	}

	public void saveLongitude(double lng) {

		writeToSharedPreferences("currentLongitude", String.valueOf(lng));
	}

	/**
	 * 
	 * @return 取经纬度
	 */
	public double getLatitude() {
		String lat;

		// An unset coordinate reads as 0.0.
		lat = readFromSharedPreferences("currentLatitude", "0.0");

		return Double.valueOf(lat);
	}

	public double getLongitude() {

		String lat;
		lat = readFromSharedPreferences("currentLongitude", "0.0");

		return Double.valueOf(lat);
	}

	// ADDialog
	public long getADDialogID() {
		return Long.valueOf(readFromSharedPreferences("currentDialogID", "0"));
	}

	public void setADDialogID(long ADDialogID) {
		writeToSharedPreferences("currentDialogID",String.valueOf(ADDialogID));
	}

	public long getADDialogShownLastTime(){
		return Long.valueOf(readFromSharedPreferences("ADDialogShownLastTime", "0"));
	}
	public void setADDialogShownLastTime(long ADDialogTimes){
		writeToSharedPreferences("ADDialogShownLastTime",String.valueOf(ADDialogTimes));
	}

	/**
	 * Clears the token, ad, profile fields, captcha, product caches, service, activity and message
	 * entries, and sets isRemember and PushMessage to "false". It leaves phone, email, user name,
	 * login status, first-login flag, card details, local store, logistic message, location,
	 * dialog data, update time, book URL and photo Uri as they are.
	 */
	public void clearUser() {
		saveToken("");
		saveAd("");
		saveUser("");
		saveUserGender("");
		saveUserHeadPic("");
		saveCaptcha("");
		saveIsRemember("false");
		saveHot("");
		saveNew("");
		saveLife("");
		saveICBC("");
		saveOriginICBC("");
		saveBrand("");
		savePushMessage("false");
		saveService("");
		saveActivity("");
		saveHotPro("");
		saveSystemMessage("");
		saveDiscountMessage("");
	}

	public void saveTakePhotoUri(Uri imageUri) {
		// String.valueOf stores a null Uri as the text "null", which is not empty and so gets
		// parsed on read.
		writeToSharedPreferences("takephotoUri", String.valueOf(imageUri));
	}

	public Uri getTakePhotoUri() {
		// Reads the entry twice, once to check for empty and once to parse it; an unset entry
		// gives null.
		Uri uri = !readFromSharedPreferences("takephotoUri", "").equals("") ? Uri
                .parse(readFromSharedPreferences("takephotoUri", ""))
				: null;
		return uri;
	}

}
