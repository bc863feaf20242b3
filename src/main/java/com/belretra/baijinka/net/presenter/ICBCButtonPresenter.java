/*
 * Fetches the ICBC button list as a decoded ICBCButtonListResponseBean, plus two raw-string
 * results. One is an encryption string for a pick id and bank number; the other is a private
 * subscribe result for a token. The raw-string calls use getRequestString and forward the body
 * untouched, leaving parsing to the view.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ICBCButtonListResponseBean;
import com.belretra.baijinka.net.view.ICBCButtonView;

import java.lang.reflect.Type;

public class ICBCButtonPresenter {
    ICBCButtonView icbcButtonView;

    public ICBCButtonPresenter(ICBCButtonView icbcButtonView) {
        this.icbcButtonView = icbcButtonView;
    }

    public void getICBCButtonList(){
        // An object request, decoded below with Gson.
        NetRequest.GetRequestMethod(UrlConstants.getICBCButtonListUrl(), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                Gson gson=new Gson();
                Type type = new TypeToken<ICBCButtonListResponseBean>(){}.getType();
                ICBCButtonListResponseBean icbcButtonListResponse = gson.fromJson(json,type);
                icbcButtonView.getICBCButtonListResult(icbcButtonListResponse);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    public void getICBCEncryption(int pickId, String bankNum,String token){
        // getRequestString returns the body as text, and the view receives it unparsed.
        NetRequest.getRequestString(UrlConstants.getICBCEncryptionUrl(pickId,bankNum,token), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                icbcButtonView.getICBCEncryptionResult(json);
            }

            @Override
            public void getError(String error) {

            }
        });
    }


    public void getICBCPrivateSubscribe(String token){
        // A token-only request whose reply is forwarded as text.
        NetRequest.getRequestString(UrlConstants.getICBCPrivateSubscribeUrl(token), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                icbcButtonView.getICBCPrivateSubscribeResult(json);
            }

            @Override
            public void getError(String error) {

            }
        });
    }
}
