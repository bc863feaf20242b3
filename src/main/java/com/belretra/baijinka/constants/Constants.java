/*
 * Holds app-wide static values and small builders for screens that share or open web pages.
 * shareUrl is read once from DebugController when the class initializes. Every URL builder joins
 * it to a fixed page path and query parameters, and PagerTransformPipe builds matching paths from
 * the same field to map such URLs back to native screens. getDisplaylist picks one of four fixed
 * share-platform arrays depending on whether QQ and WeChat can be used. getWebViewArticleContent
 * wraps an HTML fragment in a full page for a WebView.
 */
package com.belretra.baijinka.constants;

import android.app.Activity;
import android.content.Context;

import com.tencent.open.utils.Util;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Constants {
    /**
     * Evaluated once during class initialization. Every builder below prefixes it, and
     * PagerTransformPipe's path fields start with it too, so a built URL and the matching path
     * there compare equal only while both use this same value.
     */
    public static String shareUrl = DebugController.getShareAddress();


    /**
     * Content type codes; the numbering skips 11, 13 and 14, so a new type must not take a number
     * another field already holds.
     */
    public static int TYPE_ACTIVITY = 1;
    public static int TYPE_LIFE = 2;
    public static int TYPE_SHOP = 3;
    public static int TYPE_OLD_FAREDRAW = 4;
    public static int TYPE_STORE = 5;
    public static int TYPE_URL = 6;
    public static int TYPE_ACTICLE = 7;
    public static int TYPE_ICBCSERVICE = 8;
    public static int TYPE_LIFE_ARTICLE = 9;
    public static int TYPE_FEEDBACK = 10;
    public static int TYPE_NEW_FAREDRAW = 12;
    public static int TYPE_COMMENTS = 15;
    public static int TYPE_LOCAL_STORE = 16;
    public static int TYPE_LOCAL_STORE_PRODUCT = 17;
    public static int TYPE_BANNER = 18;
    public static int TYPE_BANNER_ICBC_SERVICE = 19;
    public static int TYPE_ICBC_BUTTON = 20;
    public static int TYPE_MY_AUTHORITY = 21;
    public static int TYPE_ICBC_CARD_ARTICLE = 22;

    public static int OPERATE_ACCESS = 1;
    public static int OPERATE_COLLECTION = 2;
    public static int OPERATE_GENERATE_ORDER = 3;
    public static int OPERATE_FORWARD = 4;

    public static String domain = "http://portal.example/newbjcweb";

    /**
     * Message pairs: each TOAST_n has a _RE variant with other wording for the same case, namely
     * an existing lottery order, an unpaid lottery order, review text outside 10 to 500
     * characters, or a finished review.
     */
    public static String TOAST_1 = "已购买过商品，请到订单列表抽奖！";
    public static String TOAST_1_RE = "您的活动订单已存在，请点击“确定”参与抽奖！";
    public static String TOAST_2 = "您有抽奖订单未付款，请到订单列表付款后抽奖！";
    public static String TOAST_2_RE = "您的活动订单已存在，请点击“确定”付款后参与抽奖！";
    public static String TOAST_3 = "评价文本长度为10-500";
    public static String TOAST_3_RE = "对不起，文本长度为10-500.";
    public static String TOAST_4 = "评价完成";
    public static String TOAST_4_RE = "评价成功，谢谢参与！";

    /**
     * Example: id 42 yields shareUrl + "/enrol.html?id=42";
     * PagerTransformPipe.APP_Native_transform recognises that path and reads 42 back through
     * getIdFromUrl.
     */
    public static String getActivityUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/enrol.html?id=");
        str.append(String.valueOf(id));

        return str.toString();
    }
    public static String getLifeUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/life.html?id=");
        str.append(String.valueOf(id));

        return str.toString();
    }
    public static String getGoodUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/brandDetail.html?id=");
        str.append(String.valueOf(id));

        return str.toString();
    }
	public static String getMallUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/mall.html?id=");
        str.append(String.valueOf(id));

        return str.toString();
    }
    /**
     * The token is appended without URL encoding, so it must not contain & or =, which would start
     * new query parameters.
     */
    public static String getLotteryUrl(String token){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/fareDraw.html?token=");
        str.append(token);

        return str.toString();
    }
    public static String getCouponAcceptUrl(String token){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/coupon.html?token=");
        str.append(token);

        return str.toString();
    }

    public static String getAgreementUrl(){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/agreement.html");

        return str.toString();
    }
    public static String getLotteryRulesUrl(){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/lottery_rule_app.html");

        return str.toString();
    }

    public static String getArticleUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/consultation.html?id=");
        str.append(String.valueOf(id));

        return str.toString();
    }
    /**
     * Parameter order is fixed; e.g. status 1, code "A1", id 5, token "t" gives shareUrl +
     * "/electronicCoupons.html?status=1&ticketCode=A1&ticketId=5&token=t", with no value encoded.
     */
    public static String getDigitalCouponUrl(String userToken, String ticketCode, int status, long ticketId){

        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/electronicCoupons.html?status=");
        str.append(status);
        str.append("&ticketCode=");
        str.append(ticketCode);
        str.append("&ticketId=");
        str.append(ticketId);
        str.append("&token=");
        str.append(userToken);

        return str.toString();
    }

    /**
     * The query key is cardId rather than id; getIdFromUrl still finds it because the key contains
     * "Id".
     */
    public static String getCardTypeDetailUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/ICBC_cardDetail.html?cardId=");
        str.append(id);

        return str.toString();
    }

    public static String getLocalStoreProductDetailUrl(long id){
        StringBuffer str = new StringBuffer();
        str.append(shareUrl);
        str.append("/localDisDetail.html?id=");
        str.append(String.valueOf(id));

        return str.toString();
    }

    /**
     * Chooses from two checks, QQ share support and WeChat installed. QQ no and WeChat yes gives
     * displaylist2; QQ yes and WeChat no gives displaylist3; both yes gives displaylist; neither
     * gives displaylist4. SINA is in every result, so the list is never empty.
     */
    public static SHARE_MEDIA[] getDisplaylist(Context mContext, Activity activity){
        if(!Util.isMobileQQSupportShare(mContext)){
            if(!UMShareAPI.get(mContext).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                return displaylist4;
            }
            else {
                return displaylist2;
            }
        }else {
            if(!UMShareAPI.get(mContext).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                if(!Util.isMobileQQSupportShare(mContext)){
                    return displaylist4;
                }else {
                    return displaylist3;
                }
            }else {
                return displaylist;
            }
        }
    }

    /**
     * Returned by reference from getDisplaylist, so a caller that changes an element changes it
     * for every later call.
     */
    static SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    static SHARE_MEDIA[] displaylist2 = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA };
    static SHARE_MEDIA[] displaylist3 = new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA  };
    static SHARE_MEDIA[] displaylist4 = new SHARE_MEDIA[]{SHARE_MEDIA.SINA};

    /**
     * The page script makes each img navigate to its own src when tapped, so a WebView client
     * watching navigation can react to image taps. Video height is screenHeight / 10 by integer
     * division, e.g. 1920 gives 192. The fragment is inserted unescaped.
     */
    public static String getWebViewArticleContent(String inside, int screenHeight){
        String url = "<html><meta name='viewport' content='width=device-width, " +
                "initial-scale=1.0' /><meta http-equiv='Content-Type' content='text/html; " +
                "charset=UTF-8'/>" +
                "<script type='text/javascript'>" +
                "window.onload = function(){" +
                "var img = document.getElementsByTagName('img');" +
                "for(var i=0;i<img.length;i++){" +
                "var url = img[i].attributes['src'].nodeValue;" +
                "img[i].onclick = function(){" +
                "location.href = this.src;" +
                "}" +
                "}" +
                "}" +
                "</script> " +
                " <style type='text/css'> " +
                "body { margin:15px; padding:0px; line-height:25px " +
                "backgroundColor:#fafafa;} " +
                "img { width:100%!important; height:auto; margin-top:15px; margin-bottom:15px;}" +
                "video { width:100%!important; height:"+
                screenHeight/10+"; margin-top:15px; margin-bottom:15px;}" +
                "p { -webkit-margin-before:0em !important ; -webkit-margin-after: 0em !important ; }" +
                "</style>" +
                "<head></head> " +
                "<body>" +
                inside +
                "</body></html>";

        return url;
    }
}
