/*
 * Wraps three product-ticket server calls for a ProductTicketView: listing an order's tickets,
 * asking for a captcha sent to a phone, and redeeming tickets. Each method builds a URL through
 * UrlConstants and hands it to NetRequest with an anonymous ResponseImpl. On success that callback
 * parses the reply with Gson, or passes it raw, to the matching view method. On the error path
 * every view method here is called with null, so the view must treat null as a failed request. The
 * captcha and redeem calls both take the same ids string, and redemption also sends an authCode.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ProductTicketResponseBean;
import com.belretra.baijinka.net.view.ProductTicketView;
import com.belretra.baijinka.util.PLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class ProductTicketPresenter {
    /**
     * Receives every result; it is set once in the constructor and read by all callbacks.
     */
    private ProductTicketView productTicketView;

    public ProductTicketPresenter(ProductTicketView productTicketView) {
        this.productTicketView = productTicketView;
    }


    /**
     * id and token both go into the query URL. The view gets only the list inside the wrapper, not
     * the wrapper itself.
     */
    public void getTicketList(long id,String token) {
        PLog.e(getClass(),"getTicketList id = "+id);
        NetRequest.GetRequestMethod(UrlConstants.getProductOrderTicketsListResult(id,token), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"getTicketList = "+json);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument
                // List<ProductTicketResponseBean> at runtime, which a plain Class literal would
                // lose, so Gson builds typed beans instead of generic maps.
                Type mType = new TypeToken<NormalResponseBean<List<ProductTicketResponseBean>>>() {
                }.getType();
                NormalResponseBean<List<ProductTicketResponseBean>> result = gson.fromJson(json, mType);
                productTicketView.getProductTicketViewResult(result.getData());
            }

            @Override
            public void getError(String errorInfo) {
                productTicketView.getProductTicketViewResult(null);
            }
        });
    }

    /**
     * Only the title is URL-encoded before it reaches UrlConstants; phone and ids are passed as
     * given. For example, a title "Gift card" becomes "Gift+card".
     */
    public void getCaptchaForProductTicket(String phone,String title,String ids) {
        String encodeTitle="";
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run; if it did, the empty default would go into the URL.
        try {
            encodeTitle =URLEncoder.encode(title,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NetRequest.GetRequestMethod(UrlConstants.getCaptchaForLocalProductTicket(phone, encodeTitle,ids), new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"getCaptchaForProductTicket = "+json);
                // The raw reply text goes to the view unparsed, which leaves its interpretation to
                // the view.
                productTicketView.VerifyCaptchaForLocalProductTicketResult(json);
            }

            @Override
            public void getError(String errorInfo) {
                productTicketView.VerifyCaptchaForLocalProductTicketResult(null);

            }
        });
    }

    public void useProductTickets(String ids,String authCode,String accessToken) {
        // Redemption is a PUT with no body; ids, authCode and accessToken all travel in the URL.
        // Unlike getTicketList, the view receives the whole wrapper rather than just its data
        // list.
        NetRequest.PutRequestMethod(UrlConstants.useProductTicket(ids, authCode, accessToken), null, new ResponseImpl() {
            @Override
            public void getResult(String json) {
                PLog.e(getClass(),"useProductTickets = "+json);
                Gson gson = new Gson();
                Type mType = new TypeToken<NormalResponseBean<List<ProductTicketResponseBean>>>() {
                }.getType();
                NormalResponseBean<List<ProductTicketResponseBean>> result = gson.fromJson(json, mType);
                productTicketView.useProductTicketsResult(result);
            }

            @Override
            public void getError(String errorInfo) {
                productTicketView.useProductTicketsResult(null);
            }
        });

    }
}
