/*
 * Ticket callbacks deliver a bare list of tickets, the tickets left after use wrapped in a typed
 * envelope, and a captcha check result as a String.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ProductTicketResponseBean;

import java.util.List;

public interface ProductTicketView {
    void getProductTicketViewResult(List<ProductTicketResponseBean> userProductTicketResponseBeen);
    void useProductTicketsResult(NormalResponseBean<List<ProductTicketResponseBean>> listNormalResponseBean);
    void VerifyCaptchaForLocalProductTicketResult(String result);
}
