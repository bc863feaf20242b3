/*
 * Builds card-registration and payment-encryption request URLs from the base URL, a card id, an
 * order or apply id and the session token. Each URL is fetched as a raw string through NetRequest,
 * and the text goes back to the held view. Every success callback reports through
 * getCreditCardBandingResult or getPayEncryption, and the payment calls tag the result with 201.
 * Only the four-argument overload checks the body and can report 601 with the server's message
 * instead of the raw text.
 */
package com.belretra.baijinka.net.presenter;

import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.view.CreditCardBandingView;
import com.belretra.baijinka.util.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardBandingPresenter {
    /**
     * Receives every result; set once in the constructor.
     */
    private CreditCardBandingView creditCardBandingView;


    public CreditCardBandingPresenter(CreditCardBandingView creditCardBandingView) {
        this.creditCardBandingView = creditCardBandingView;
    }


    public void bandCreditCard(String token) {
        // The token is a query parameter appended after the path.
        String url = UrlConstants.basicURL + "/card/bank/encryption/register" + "?token=" + token;
        NetRequest.getRequestString(url, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                creditCardBandingView.getCreditCardBandingResult(json);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    public void getPayEncryption(String token, String cardId, long applyId) {
        // The path carries the card id, then the apply id: card "A1" with apply 7 gives
        // ".../encryption/pay/A1/7?token=...".
        NetRequest.getRequestString(UrlConstants.basicURL + "/card/bank/encryption/pay/"+cardId+"/" + String.valueOf(applyId) + "?token=" + token, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                // 201 tells the view that the string is the unparsed response body.
                creditCardBandingView.getPayEncryption(json, 201);
            }

            @Override
            public void getError(String error) {

            }
        });
    }

    public void getGoodsPayEncryption(String token, String cardId, long orderId) {
        // Goods orders use the /goods/pay/ path with the order id, and this overload passes the
        // reply on without looking for a 601 code.
        NetRequest.getRequestString(UrlConstants.basicURL + "/card/bank/goods/pay/"+cardId+"/" + String.valueOf(orderId) + "?token=" + token, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                creditCardBandingView.getPayEncryption(json, 201);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    /**
     * payType picks the path segment: 1 mall, 2 book, 3 subject. Any other value returns before a
     * request is made, so the view gets no callback.
     */
    public void getGoodsPayEncryption(String token, String cardId, long mallOrderId,int payType) {
        String url="";
        if (payType==1){//商品
            url=UrlConstants.basicURL + "/card/bank/mall/pay/"+cardId+"/" + String.valueOf(mallOrderId) + "?token=" + token;
        }else if(payType==2){//活动
            url=UrlConstants.basicURL + "/card/bank/book/pay/"+cardId+"/" + String.valueOf(mallOrderId) + "?token=" + token;
        }else if(payType==3){//专题
            url=UrlConstants.basicURL + "/card/bank/subject/pay/"+cardId+"/" + String.valueOf(mallOrderId) + "?token=" + token;
        }else {
            return;
        }
        // log the url without the access token
        PLog.e(getClass(),"payUrl = " + url.substring(0, url.indexOf("?token=")));
        NetRequest.getRequestString(url, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"pay encryption json = " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A body whose code is 601 is reported with its "message" text and status 601,
                    // and the return skips the 201 report below.
                    if(jsonObject.getInt("code")==601){
                        creditCardBandingView.getPayEncryption(jsonObject.getString("message"), 601);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for any code other than 601 and for bodies that could not be parsed.
                creditCardBandingView.getPayEncryption(json, 201);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
