package com.belretra.baijinka.constants;

import com.belretra.baijinka.net.request.StatisticRequestBean;

public class UrlConstants {
    /**
     * Read once when the class is initialised, so every URL below uses the server address chosen
     * at that moment; a later change in DebugController is not seen unless this field is
     * reassigned. It is public and mutable, so any caller may repoint all endpoints at once.
     */
    public static String basicURL = DebugController.getServerAddress();


    //Get single banner page url
    public static String getSingleBannerUrl(long bannerid) {
        return basicURL+"/card/banner/"+ String.valueOf(bannerid);
    }
    //Get banner page url
    public static String getBannersUrl(int currentPage) {
        // The version number is fixed in the query and is sent with every banner page request.
        return basicURL+"/card/banner?version=21300&currentPage="+String.valueOf(currentPage);
    }
    //Get activity apply url
    public static String getUserActivityApplyUrl(String userAccessToken) {
        return basicURL+"/card/apply?token="+userAccessToken;
    }
    //Get activity apply status url
    public static String getUserActivityApplyStatusUrl(String userid, int activityid) {
        return basicURL+"/card/user/"+userid+"/apply/"+String.valueOf(activityid);
    }
    //Get all user activity apply list url
    public static String getAllUserApplyActivityUrl(String userAccessToken, int currentPage, int size) {
        // The token sits between currentPage and size here, unlike most list URLs; the query order
        // does not matter to the parsing, but the size is appended as a raw int.
        return basicURL+"/card/apply?currentPage="+String.valueOf(currentPage)+"&token="+userAccessToken+"&size="+size;
    }
    //Get activity by id url
    public static String getActivityByIdUrl(long activityid) {
        return basicURL+"/card/activity/"+String.valueOf(activityid);
    }
    //Get activity status by id url
    public static String getActivityStatus(long activityid,String token) {
        return basicURL+"/card/apply/status/"+String.valueOf(activityid)+"?token="+token;
    }
    //Get all activity list url
    public static String getAllActivityUrl(int currentPage,int type,double lat,double lng) {
        // Latitude and longitude are appended with Java's default double formatting, so very small
        // values come out in exponent form, for example 1.0E-4, and the longitude goes out under
        // the parameter name "log".
        return basicURL+"/card/activity?currentPage="+String.valueOf(currentPage)+"&type="+type+"&lat="+lat+"&log="+lng;
    }
    //Get captcha url
    public static String getCaptchaUrl(String phone) {
        return basicURL+"/card/tcaptcha?phone="+phone+"&version=v2";
    }
    //Validation captcha url
    public static String validationCaptchaUrl(String phone,String captcha) {
        return basicURL+"/card/user/validate?captcha="+captcha+"&phone="+phone;
    }
    //Check phone is exist in database or not
    public static String getPhoneStatusUrl(String phone) {
        return basicURL+"/card/isPhoneRegistered?phone="+phone;
    }
    //Get club by id url
    public static String getClubByIdUrl(int clubId) {
        return basicURL+"/card/club/"+String.valueOf(clubId);
    }
    //Get all club url
    public static String getAllClubUrl(int currentPage) {
        return basicURL+"/card/club?currentPage="+String.valueOf(currentPage);
    }
    //Get user info url
    public static String getUserInfoUrl(String userAccessToken) {
        return basicURL+"/card/user?token="+userAccessToken;
    }
    //Create user url
    public static String getCreateUserUrl(String captcha) {
        return basicURL+"/card/user?captcha="+captcha;
    }
    //Update user info url
    public static String getUpdateUserUrl(String userAccessToken) {
        // Same URL as getUserInfoUrl; the request method is what distinguishes reading from
        // updating user info.
        return basicURL+"/card/user?token="+userAccessToken;
    }
    //Update password url
    public static String getUpdatePasswordUrl(String captcha) {
        // The captcha argument is never used; the URL is the same for every call, so the captcha
        // has to travel some other way, such as the request body.
        return basicURL+"/card/user/updatePassword";
    }
    //Login by password url
    public static String getLoginUrl() {
        return basicURL+"/card/login";
    }
    //Login by token url
    public static String getTokenLoginUrl(String userAccessToken) {
        return basicURL+"/card/login/recovery?token="+userAccessToken;
    }
    //Create user address url
    public static String getCreateAddressUrl(String userAccessToken) {
        return basicURL+"/card/receiver?token="+userAccessToken;
    }
    //Update user address url
    public static String getUpdateAddressUrl(String userAccessToken,long receiverId) {
        // Update, delete and fetch of an address all build this same URL; only the HTTP method
        // chosen by the caller tells them apart, so the method must not be changed independently
        // of the call site.
        return basicURL+"/card/receiver/"+String.valueOf(receiverId)+"?token="+userAccessToken;
    }
    //Delete user address url
    public static String getDeleteAddressUrl(String userAccessToken,long receiverId) {
        // Identical to the update and get address URLs; the request method decides the action.
        return basicURL+"/card/receiver/"+String.valueOf(receiverId)+"?token="+userAccessToken;
    }
    //Get address by id url
    public static String getAddressByIdUrl(String userAccessToken,long receiverId) {
        // Identical to the update and delete address URLs; the request method decides the action.
        return basicURL+"/card/receiver/"+String.valueOf(receiverId)+"?token="+userAccessToken;
    }
    //Get all user address url
    public static String getAllAddressUrl(String userAccessToken,int currentPage) {
        return basicURL+"/card/receiver?token="+userAccessToken+"&currentPage="+String.valueOf(currentPage);
    }
    //Add new credit card url
    public static String getAddCreditCardUrl(String userAccessToken) {
        return basicURL+"/card/card?token="+userAccessToken;
    }
//Delete credit card url
    public static String getDeleteCreditCardUrl(String userAccessToken,long creditcardid) {
        return basicURL+"/card/card/"+String.valueOf(creditcardid)+"?token="+userAccessToken;
    }
    //Get all credit card url
    public static String getAllCreditCardUrl(String userAccessToken,int currentPage) {
        return basicURL+"/card/card?token="+userAccessToken+"&currentPage="+String.valueOf(currentPage);
    }
    //Add new collection url
    public static String getAddCollectionUrl(String userAccessToken) {
        return basicURL+"/card/collect?token="+userAccessToken;
    }
    //Delete collection list url
    public static String getDeleteCollectionListUrl(String userAccessToken) {
        return basicURL+"/card/collect/delete?token="+userAccessToken;
    }
    //Get all collection list url
    public static String getAllCollectionListUrl(String userAccessToken,int currentPage,int collecttype) {
        return basicURL+"/card/collect?token="+userAccessToken+"&currentPage="+String.valueOf(currentPage)+"&type="+String.valueOf(collecttype);
    }
    //Get collection status url
    public static String getCollectionStatus(String userAccessToken,long itemid,int itemtype) {
        return basicURL+"/card/collect/item?token="+userAccessToken+"&itemId="+String.valueOf(itemid)+"&itemType="+String.valueOf(itemtype);
    }
    //Delete collection url
    public static String getDeleteCollectionUrl(String userAccessToken,long collectionId) {
        return basicURL+"/card/collect/"+String.valueOf(collectionId)+"?token="+userAccessToken;
    }
    //File upload url
    public static String getFileUploadUrl(String extern) {
        return basicURL+"/card/file?fileName="+extern;
    }
    //File decode base64 url
    public static String getFileBase64Url(String extern) {
        return basicURL+"/card/file/base64.method?fileName="+extern;
    }
    //ICBC button list url
    public static String getICBCButtonListUrl(){
        return basicURL+"/card/icbcbutton";
    }
    //ICBC encryption url
    public static String getICBCEncryptionUrl(int pickId,String cardNo,String userAccessToken){
        // The card number is placed directly in the path, so it must contain no "/" or other
        // reserved characters.
        return basicURL+"/card/bank/encryption/"+String.valueOf(pickId)+"/"+cardNo+"?token="+userAccessToken;
    }
    //ICBC private subscribe url
    public static String getICBCPrivateSubscribeUrl(String userAccessToken){
        return basicURL+"/card/bank/encryption/privatejcyy?token="+userAccessToken;
    }
    //Get all the comments of good list url
    public static String getGoodCommentsListUrl(long goodId,int currentPageNumber){
        return basicURL+"/card/goods/"+String.valueOf(goodId)+"/comment?currentPage="+String.valueOf(currentPageNumber);
    }
    //Create new good comment url
    public static String getCreateGoodCommentUrl(String userAccessToken){
        // Same URL as sendComment; both post a comment with only the token in the query.
        return basicURL+"/card/comment?token="+userAccessToken;
    }
    //Delete good comment url
    public static String getDeleteGoodCommentUrl(long commentId){
        return basicURL+"/card/comment/"+String.valueOf(commentId);
    }
    //Get life by id url
    public static String getLifeByIdUrl(long lifeId){
        return basicURL+"/card/life/"+String.valueOf(lifeId);
    }
    //Get life list url
    public static String getLifeListUrl(int currentPage){
        return basicURL+"/card/life?currentPage="+String.valueOf(currentPage);
    }
    //Get brand of good url
    public static String getBrandUrl(long goodId){
        // Returns exactly the same URL as getBrandByGoodIdUrl.
        return basicURL+"/card/goods/"+String.valueOf(goodId)+"/brand";
    }
    //Get hot url
    public static String getHotUrl(){
        return basicURL+"/card/mpage/hot";

    }
    //Get new url
    public static String getNewUrl(){
        return basicURL+"/card/mpage/new";
    }
    //Get hot list url
    public static String getHotListUrl(int currentPage){
        return basicURL+"/card/mpage/hotpage?currentPage="+currentPage;
    }

    //Get message list
    public static String getMessageListUrl(String messageId,String userAccessToken,int currentPage,int messageSize){
        // messageId is a String here and is placed in the path without encoding, while the
        // mark-as-read URL takes it as a long.
        return basicURL+"/card/message/"+messageId+"?token="+userAccessToken+"&currentPage="+String.valueOf(currentPage)+"&size="+String.valueOf(messageSize);
    }
    //Mark message as read url
    public static String getMessageIsReadUrl(long messageId,String userAccessToken){
        // The path is followed by "?&", so the query begins with an empty parameter before the
        // token.
        return basicURL+"/card/message/isRead/"+String.valueOf(messageId)+"?&token="+userAccessToken;
    }
    //Credit card banding url
    public static String getCreditCardBandingUrl(String userAccessToken){
        return basicURL+"/card/bank/encryption/register?token="+userAccessToken;
    }
    //Get user read url
    public static String getBookwebUrl(String userAccessToken){
        return basicURL+"/card/user/read?token="+userAccessToken;
    }
    //Get good by id url
    public static String getGoodByIdUrl(long goodId){
        return basicURL+"/card/goods/"+String.valueOf(goodId);
    }
    //Get good SKU url
    public static String getGoodStacksUrl(long goodId){
        // Only SKUs with isDelete=0 are requested; the filter is part of the URL.
        return basicURL+"/card/goods/"+String.valueOf(goodId)+"/sku?isDelete=0";
    }
    //Get good list url
    public static String getGoodListUrl(int currentPageNumber,long brandId){
        // Lists goods that are not deleted for one brand; the brandId is always sent, so there is
        // no overload for all brands.
        return basicURL+"/card/goods?isDelete=0&currentPage="+String.valueOf(currentPageNumber)+"&brandId="+String.valueOf(brandId);
    }
    //Get brand by good id url
    public static String getBrandByGoodIdUrl(long goodId){
        return basicURL+"/card/goods/"+String.valueOf(goodId)+"/brand";
    }
    //Get brand list url
    public static String getBrandListUrl(){
        return basicURL+"/card/brand";
    }
    //Get brand by brand id url
    public static String getBrandByBrandId(long brandId){
        // The trailing empty string adds nothing to the URL.
        return basicURL+"/card/brand/"+String.valueOf(brandId)+"";
    }
    //Get feedback url
    public static String getFeedBackUrl(){
        return basicURL+"/card/feedback";
    }
    //Get couponList url
    public static String getCouponListUrl(String token ,int status){
        return basicURL+"/card/ticket?token="+token+"&status="+String.valueOf(status);
    }

    //Get add trolley list url
    public static String getAddTrolleyUrl(String token){
        return basicURL+"/card/car/goods?token="+token;
    }

    //Get update trolley list url
    public static String getUpdateTrolleyUrl(String token,long carid){
        return basicURL+"/card/car/"+String.valueOf(carid)+"?token="+token;
    }
    //Get trolley list url
    public static String getTrolleyListUrl(String token ,int currentPage,int size){
        return basicURL+"/card/car?currentPage="+String.valueOf(currentPage)+"&size="+String.valueOf(size)+"&token="+token;
    }
    //Get delete trolley list url
    public static String getDeleteTrolleyUrl(String token ,long carId){
        return basicURL+"/card/car/goods/"+String.valueOf(carId)+"?token="+token;
    }
    //Get order list url
    public static String getOrderListUrl(int currentPage,int size ,int orderState,String token){
        return basicURL+"/card/order/v2?currentPage="+String.valueOf(currentPage)+"&size="+String.valueOf(size)+"&orderState="+String.valueOf(orderState)+"&token="+token;
    }
    //Get order by id url
    public static String getOrderByIdUrl(long orderId,String token){
        return basicURL+"/card/order/v2/"+String.valueOf(orderId)+"?token="+token;
    }
    //Add order from trolley url
    public static String getOrderAddFromTrolleyUrl(String token){
        return basicURL+"/card/order?token="+token;
    }
    //Buy from sku url
    public static String getOrderBuyFromSku(String token){
        return basicURL+"/card/order/now?token="+token;
    }
    //Add order from trolley url
    public static String getOrderAddFromTrolleyUrl(String token,long ticketId){
        return basicURL+"/card/order?token="+token+"&ticketId="+ticketId;
    }
    //Buy from sku url
    public static String getOrderBuyFromSku(String token,long ticketId){
        return basicURL+"/card/order/now?token="+token+"&ticketId="+ticketId;
    }
    //Update order with price url
    public static String getUpdateOrderWithPrice(long id,String token){
        // Uses the order path without "/v2", unlike the order list and order detail URLs.
        return basicURL+"/card/order/"+id+"?token="+token;
    }
    //Get service by id url
    public static String getServiceByIdUrl(long serviceId){
        return basicURL+"/card/mall/"+String.valueOf(serviceId);
    }
    //Get service list url
    public static String getServiceListUrl(int currentPage,int size,int type,double lat,double log){
        // Same location encoding as the activity list: doubles in default string form and
        // longitude sent as "log".
        return basicURL+"/card/mall?currentPage="+String.valueOf(currentPage)+"&size="+String.valueOf(size)+"&type="+String.valueOf(type)+"&lat="+lat+"&log="+log;
    }
    //Get push cid url
    public static String getPushCidUrl(String cid ,String token){
        return basicURL+"/card/user/cid?cid="+cid+"&token="+token;
    }
    //Get express url
    public static String getExpressUrl(String number){
        // This URL does not start from basicURL and goes to an outside express-query service; the
        // number is appended without encoding.
        return "http://api.jisuapi.com/express/query?appkey=YOUR_APP_KEY&type=auto&number="+number;
    }
    //Get unread message url
    public static String getUnreadMessageUrl(String token){
        return basicURL+"/card/message/unread?token="+token;
    }
    //Get trolley sum info url
    public static String getTrolleySumUrl(String token){
        return basicURL+"/card/car/sum?token="+token;
    }
    //Get file pass check url
    public static String getIsPassUrl(){
        return basicURL+"/card/file/ispass";
    }
    //Delete order url
    public static String getDeleteOrderUrl(String token,long orderId){
        // Shares its path with getUpdateOrderWithPrice; the request method separates update from
        // delete.
        return basicURL+"/card/order/"+String.valueOf(orderId)+"?token="+token;
    }
    //Get news list url
    public static String getArticleListUrl(int currentPage,int type){
        return basicURL+"/card/consult?currentPage="+currentPage+"&type="+type;
    }
    //Get news by news id url
    public static String getArticleByArticleIdUrl(long articleId,String token){
        return basicURL+"/card/consult/"+articleId+"?token="+token;
    }
    //Send comment
    public static String sendComment(String token){
        return basicURL+"/card/comment?token="+token;
    }//comment list
    public static String getCommentslist(int currentPage,int type,long commentsid){
        return basicURL+"/card/comment/list?currentPage="+currentPage+"&type="+type+"&itemId="+String.valueOf(commentsid);
    }
    /**
     * Keywords are joined in raw, so spaces, "&" or non-ASCII text must be URL-encoded by the
     * caller or the query breaks.
     */
    public static String searchActivityUrl(String keywords){
        return basicURL+"/card/activity/like?keywords="+keywords;
    }
    /**
     * Keywords must be encoded by the caller; the trailing empty string adds nothing.
     */
    public static String searchActivityArticleUrl(String keywords,int type){
        return basicURL+"/card/consult/like?keywords="+keywords+"&type="+type+"";
    }
    /**
     * Keywords must be encoded by the caller; this overload also narrows the search to one brand.
     */
    public static String searchGoodsUrl(String keywords,long brandId){
        return basicURL+"/card/goods/like?keywords="+keywords+"&brandId="+brandId;
    }
    /**
     * Overload without a brand filter; keywords must still be encoded by the caller.
     */
    public static String searchGoodsUrl(String keywords){
        return basicURL+"/card/goods/like?keywords="+keywords;
    }
    /**
     * Keywords must be encoded by the caller.
     */
    public static String searchStoreUrl(String keywords){
        return basicURL+"/card/mall/like?keywords="+keywords;
    }
    //Get the latest apk address url
    public static String getLatestApkUrl(){

        // Ends in a slash with no file name, so the server chooses the package to return.
        return basicURL+"/card/android/";
    }
    //Create store order url
    public static String getCreateStoreUrl(String token){

        return basicURL+"/card/mallorder?token="+token;
    }
    //Get today's popup window url
    public static String getPopuWindowTodayUrl(){
        // showBox=1 is always sent, so only that form of today's popup is requested.
        return basicURL+"/card/attention/today?showBox=1";
    }
    //Get privilege list url
    public static String getAuthorityUrl(int page,int isDelete,String token){
        return basicURL+"/card/privilege?currentPage="+page+"&isDelete="+isDelete+"&token="+token;
    }
    //Get digital coupon url
    public static String getDigitalCouponUrl(String token,int type){
        return basicURL+"/card/privilege/dticket?token="+token+"&type="+type;
    }
    //Get card type detail url
    public static String getCardTypeDetail(long id){
        return basicURL+"/card/cardtype/"+id;
    }
    //Get lottery section info url
    public static String getLotterySectionInfoUrl(long id){
        return basicURL+"/card/prizes/section/"+id;
    }
    //Get local store list url
    public static String getLocalStoreList(){
        return basicURL+"/card/subject";
    }
    //Get local store by id url
    public static String getLocalStoreById(long id){
        return basicURL+"/card/subject/"+id;
    }
    //Get local store product list url
    public static String getLocalStoreProductList(long id, int currentPage, int isAudit){
        return basicURL+"/card/product/page?currentPage="+currentPage+"&isAudit="+isAudit+"&subjectId="+id;
    }
    //Get local store product by id url
    public static String getLocalStoreProductById(long productId){
        return basicURL+"/card/product/"+productId;
    }
    //Get product order list by status url
    public static String getProductOrderListByStatusUrl(int status,int currentPageNumber,String accessToken){
        return basicURL+"/card/productorder/all?currentPage="+currentPageNumber+"&status="+status+"&token="+accessToken;
    }
    //Get product order detail by id url
    public static String getProductOrderDetailByIdUrl(long id,String accessToken){
        return basicURL+"/card/productorder/"+id+"?token="+accessToken;
    }
    //Generate product order url
    public static String generateProductOrderUrl(String accessToken){
        return basicURL+"/card/productorder?token="+accessToken;
    }
    //Cancel product order url
    public static String cancelProductOrderUrl(String accessToken,long orderId){
        // Same path as the product order detail URL; the request method separates cancel from
        // fetch, and the forced delete uses a separate "/force/" path.
        return basicURL+"/card/productorder/"+orderId+"?token="+accessToken;
    }
    //Delete product order url
    public static String deleteProductOrderUrl(String accessToken,long orderId){
        // The "/force/" segment distinguishes this from cancel on the same order id.
        return basicURL+"/card/productorder/force/"+orderId+"?token="+accessToken;
    }
    //Get captcha for local store url
    public static String getCaptchaForLocalProductTicket(String phone, String title, String ids){
        // Phone, title and ids are appended unencoded, so a title with spaces or "&" has to be
        // encoded before the call.
        return basicURL+"/card/subjectRegister?phone="+phone+"&title="+title+"&ids="+ids;
    }
    //Get coupon list result url
    public static String getProductOrderTicketsListResult(long productOrderId, String accessToken){
        return basicURL+"/card/productticket/list?productOrderId="+productOrderId+"&token="+accessToken;
    }
    //Use ticket url
    public static String useProductTicket(String id,String code,String accessToken){
        // The id string goes into the ids parameter as given, so several ids must already be
        // joined in the form the server expects.
        return basicURL+"/card/productticket/use?ids="+id+"&captcha="+code+"&token="+accessToken;
    }

    /**
     * Builds the statistics URL, leaving out the token parameter when the bean's token is null or
     * empty, so anonymous counts still reach the same endpoint. The null check comes first so
     * equals is never called on a null token; type, typeId and subType are appended as they are,
     * whatever their values.
     */
    public static String getStatisticUrl(StatisticRequestBean requestBean){
        if(requestBean.getToken()!=null && !requestBean.getToken().equals(""))
            return basicURL+"/card/count?token="+requestBean.getToken()+"&type="+requestBean.getType()+"&typeId="+ requestBean.getTypeId()+"&subType="+ requestBean.getSubType();
        else
            return basicURL+"/card/count?type="+requestBean.getType()+"&typeId="+ requestBean.getTypeId()+"&subType="+ requestBean.getSubType();
    }
}
