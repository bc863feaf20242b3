/*
 * Turns taps on service buttons and in-app web links into native screen launches. ICBCButtonPipe
 * routes by the tapped item's pickId and by the login and card state kept in IOUtil, sending users
 * who are not logged in to LoginActivity where a branch needs a login. APP_Native_transform cuts a
 * URL at its first '?' and compares the part before it with page paths built from
 * Constants.shareUrl. On a match it passes the id read by getIdFromUrl to the matching activity;
 * otherwise it returns false so the caller can handle the URL. callVip asks for confirmation, then
 * either requests CALL_PHONE or dials.
 */
package com.belretra.baijinka.constants;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.ArticleDetailActivity;
import com.belretra.baijinka.activity.BandCreditCardActivity;
import com.belretra.baijinka.activity.BankCardManagementActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.ICBCArticleActivity;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.LotteryActivity;
import com.belretra.baijinka.activity.StoreDetailActivity;
import com.belretra.baijinka.net.response.ICBCButtonResponseBean;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;

import java.util.List;

public class PagerTransformPipe {

    /**
     * Request code passed to requestPermissions in callVip; the Activity's permission-result
     * callback receives this value and must compare against it to tell this request apart.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Built per instance from Constants.shareUrl. APP_Native_transform compares them with exact
     * String.equals, so a different scheme, host case or trailing slash does not match and falls
     * through to false.
     */
    private String activityUrl = Constants.shareUrl+"/enrol.html";
    private String lifeUrl = Constants.shareUrl+"/life.html";
    private String goodsUrl = Constants.shareUrl+"/brandDetail.html";
    /**
     * The bare share base, so only a link whose part before '?' is exactly shareUrl opens the
     * lottery.
     */
    private String lotteryUrl =  Constants.shareUrl;
    private String storeUrl = Constants.shareUrl+"/mall.html";
    private String articleUrl = Constants.shareUrl+"/consultation.html";
    private String loginUrl= Constants.shareUrl+"/login.html";
    private String icbcCardDetailUrl = Constants.shareUrl+"/bindCardIFrame.html";
    private String telUrl = "tel:";

    /**
     * Returns 998 for pickId 998 without starting anything, leaving that case to the caller, and 0
     * in every other case; position must index itemsList. pickIds 998, 999 and 888 are tested
     * before the login check, so 888 opens the article screen for anyone and 999 does its own
     * login check. Every other pickId needs a login; then an empty stored card number leads to
     * card selection, and otherwise the user goes to BandCreditCardActivity with the card number,
     * except pickId 11 with a card type other than "1".
     */
    public int ICBCButtonPipe(int position,
                              List<ICBCButtonResponseBean> itemsList,
                              Context mContext) {

        IOUtil ioUtil = IOUtil.getInstance(mContext);
        if(itemsList.get(position).getPickId() == 998) {
            // handled by the caller
            return 998;
        } else if (itemsList.get(position).getPickId() == 999) {
            // Login state is stored as a string; only the exact value "true" counts as logged in.
            if (ioUtil.getLoginStatus().equals("true")) {
                // gotoCard
                Intent gotoCard = new Intent();
                gotoCard.setClass(mContext, BandCreditCardActivity.class);
                gotoCard.putExtra("pickId", itemsList.get(position).getPickId());
                gotoCard.putExtra("pickName", itemsList.get(position).getButtonTitle());
                mContext.startActivity(gotoCard);
            } else {
                // to login
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        } else if (itemsList.get(position).getPickId() == 888) {
            // gotoArticle
            Intent ICBCServiceIntent = new Intent();
            ICBCServiceIntent.setClass(mContext, ICBCArticleActivity.class);
            mContext.startActivity(ICBCServiceIntent);
        } else if(IOUtil.getInstance(mContext).getLoginStatus().equals("true")) { //is Login User
            // An empty stored card number means no card is chosen yet, so the user picks one with
            // isChooseCard set, and pickId and pickName go along for the next step.
            if(ioUtil.getCardNumber().equals("")){
                Intent gotoCard = new Intent();
                gotoCard.setClass(mContext, BankCardManagementActivity.class);
                gotoCard.putExtra("pickId", itemsList.get(position).getPickId());
                gotoCard.putExtra("pickName", itemsList.get(position).getButtonTitle());
                gotoCard.putExtra("isChooseCard", true);
                mContext.startActivity(gotoCard);
            }else{
                PLog.e(getClass(), "airport subscribe pickid = "+ itemsList.get(position).getPickId() +
                        " \nname = "+ itemsList.get(position).getButtonTitle());

                if(itemsList.get(position).getPickId() == 11){
                    // Only stored card type "1" goes straight to binding; any other type reopens
                    // card selection with BJKonly set as well.
                    if(ioUtil.getCardType().equals("1")){
                        // gotoCard
                        Intent gotoCardIntent = new Intent();
                        gotoCardIntent.setClass(mContext, BandCreditCardActivity.class);
                        gotoCardIntent.putExtra("pickId", itemsList.get(position).getPickId());
                        gotoCardIntent.putExtra("pickName", itemsList.get(position).getButtonTitle());
                        gotoCardIntent.putExtra("cardNumber", ioUtil.getCardNumber());
                        mContext.startActivity(gotoCardIntent);
                    }else {
                        Intent gotoCard = new Intent();
                        gotoCard.setClass(mContext, BankCardManagementActivity.class);
                        gotoCard.putExtra("pickId", itemsList.get(position).getPickId());
                        gotoCard.putExtra("pickName", itemsList.get(position).getButtonTitle());
                        gotoCard.putExtra("isChooseCard", true);
                        gotoCard.putExtra("BJKonly", true);
                        mContext.startActivity(gotoCard);
                    }
                }else {
                    // gotoCard
                    Intent gotoCardIntent = new Intent();
                    gotoCardIntent.setClass(mContext, BandCreditCardActivity.class);
                    gotoCardIntent.putExtra("pickId", itemsList.get(position).getPickId());
                    gotoCardIntent.putExtra("pickName", itemsList.get(position).getButtonTitle());
                    gotoCardIntent.putExtra("cardNumber", ioUtil.getCardNumber());
                    mContext.startActivity(gotoCardIntent);
                }
            }
            return 0;
        } else {
            // to login
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }

        return 0;
    }

    /**
     * Example: shareUrl + "/life.html?id=7&x=1" splits into the base path and "id=7&x=1", matches
     * lifeUrl, and opens LifeDetailActivity with lifeID 7. A URL without '?' gives an empty
     * parameter string and so id 0; text after a second '?' is dropped. Returns true whenever an
     * activity was started.
     */
    public boolean APP_Native_transform(String url, Context mContext){
        boolean result = true;

        String[] targetSlice = url.split("[\\?]");
        String targetUrl = targetSlice[0];
        String parameterStr = "";
        if(targetSlice.length >= 2){
            parameterStr = targetSlice[1];
        }
        PLog.e(getClass(), "target url = " + targetUrl);
        PLog.e(getClass(), "parameterStr url = " + parameterStr);

        if(targetUrl.equals(activityUrl)) {
            // to activity details
            Intent intent = new Intent(mContext, ActivityDetailActivity.class);
            intent.putExtra("activityId", getIdFromUrl(parameterStr));
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
            // that is not an Activity; only this branch sets it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if(targetUrl.equals(lifeUrl)){
            // to life
            Intent intent = new Intent(mContext, LifeDetailActivity.class);
            intent.putExtra("lifeID", getIdFromUrl(parameterStr));
            mContext.startActivity(intent);
        } else if(targetUrl.equals(goodsUrl)){
            // to good
            Intent intent = new Intent(mContext, GoodDetailActivity.class);
            intent.putExtra("goodId", getIdFromUrl(parameterStr));
            mContext.startActivity(intent);
        } else if(targetUrl.equals(lotteryUrl)) {
            // to lottery
            Intent intent = new Intent(mContext, LotteryActivity.class);
            mContext.startActivity(intent);
        } else if(targetUrl.equals(storeUrl)){
            // to store
            Intent intent = new Intent(mContext, StoreDetailActivity.class);
            intent.putExtra("serviceId", getIdFromUrl(parameterStr));
            mContext.startActivity(intent);
        } else if(targetUrl.equals(articleUrl)){
            // to article
            Intent intent = new Intent(mContext, ArticleDetailActivity.class);
            intent.putExtra("articleId", getIdFromUrl(parameterStr));
            intent.putExtra("articleId", getIdFromUrl(parameterStr));
            mContext.startActivity(intent);
        } else if(targetUrl.equals(loginUrl)){
            // to login
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else if( targetUrl.equals(icbcCardDetailUrl)){
            // card detail is not handled natively
            result = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Scans parameters in order and returns the first value whose key contains "id" or "Id" as a
     * substring, so cardId, ticketId and also "android" match; "status=1&ticketId=9" returns 9.
     * Returns 0 when no key matches or the string is empty. It also returns 0 when the matching
     * pair has no value after '=' (index 1 throws and is caught) or the value is not a number; in
     * those two cases later parameters are not tried.
     */
    public long getIdFromUrl(String paramStr){
        String[] idStrs = paramStr.split("&");

        try{
            for(int i = 0; i<idStrs.length; i++){
                String idStr = idStrs[i];
                if(idStr.split("=")[0].contains("id")){
                    return Long.valueOf(idStr.split("=")[1]);
                } if (idStr.split("=")[0].contains("Id")){
                    return Long.valueOf(idStr.split("=")[1]);
                }
            }

            return 0;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * True when any parameter key contains "android" as a substring; values are ignored, so
     * "android" alone and "android=0" both count.
     */
    private boolean getAndroidFromUrl(String paramStr){
        String[] params = paramStr.split("&");
        boolean result = false;
        for(int i = 0; i < params.length; i++){
            if(params[i].split("=")[0].contains("android")){
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The dialog cannot be cancelled, so back or an outside tap does not close it. mContext must
     * be an Activity because the permission request casts it. Without the permission, confirming
     * only requests it and does not dial, so the user has to confirm again after granting.
     */
    private void callVip(final String telnumber, final Context mContext){

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("拨打 "+telnumber+" ")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int whichButton){
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // ask for the call permission first
                            ActivityCompat.requestPermissions((Activity)mContext,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        } else {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why CALL_PHONE is checked first.
                            Intent intent = new Intent("android.intent.action.CALL");
                            Uri data = Uri.parse("tel:" + telnumber);
                            intent.setData(data);
                            mContext.startActivity(intent);
                        }
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }
}
