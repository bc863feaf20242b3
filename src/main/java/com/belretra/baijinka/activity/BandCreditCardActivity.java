/*
 * Shows a WebView that posts a signed form to a remote bank page to bind a card, pay, or open
 * another card service, then reads the resulting page back through a JavaScript bridge. onCreate
 * reads the intent extras, and initView picks a branch from url and pickId. A supplied url is
 * loaded directly; otherwise one of two presenters is asked for a signed message. The presenters
 * answer through the view-interface callbacks, and each callback passes the signature and a target
 * URL to initWebView. Whenever a page finishes loading, injected script hands its body HTML to
 * Handler.show, which looks for status codes and either opens the completion screen or closes.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.CreditCardBandingPresenter;
import com.belretra.baijinka.net.presenter.ICBCButtonPresenter;
import com.belretra.baijinka.net.response.ICBCButtonListResponseBean;
import com.belretra.baijinka.net.view.CreditCardBandingView;
import com.belretra.baijinka.net.view.ICBCButtonView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.umeng.analytics.MobclickAgent;

public class BandCreditCardActivity extends BaseActivity implements CreditCardBandingView,ICBCButtonView{

    private WebView icbcBandWebview;
    private RelativeLayout mReturn;
    private TextView title;
    private IOUtil ioUtil;
    private CreditCardBandingPresenter bandCreditPresenter;
    private ICBCButtonPresenter cardPresenter;
    private String accessToken;
    /**
     * Selects the flow in initView and in Handler.show. 0 binds a card, -1 pays, 999 requests the
     * private subscription signature, and any other value requests a per-item signature. It is 0
     * when the extra is absent.
     */
    private int pickId;
    private String pickName;
    private String cardNumber;

    /**
     * Form target for both payment flows; binding and the other signature flows post to serviceUrl
     * instead.
     */
    private String payUrl = "http://web.zj.icbc.com.cn/mobile/Pay.do?scene=pay";

    private long itemId;
    private boolean noneCard;
    private boolean payGood;
    private String url;
    private String serviceUrl="http://web.zj.icbc.com.cn/mobile/Bjzx.do?scene=bjzx";
    /**
     * Sent with the goods-payment request only when nonzero, and passed on to the completion
     * screen after a payment.
     */
    private int payState = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_credit_card);
        bandCreditPresenter = new CreditCardBandingPresenter(this);
        cardPresenter = new ICBCButtonPresenter(this);
        // getExtra must run before initView, because the branch chosen there depends on these
        // extras and on the stored token read here.
        getExtra();
        initView();
    }

    private void getExtra(){
        Intent i = getIntent();
        pickId = i.getIntExtra("pickId", 0);
        pickName = i.getStringExtra("pickName");
        cardNumber = i.getStringExtra("cardNumber");
        itemId = i.getLongExtra("itemId",0);
        noneCard = i.getBooleanExtra("noneCard",false);
        payGood = i.getBooleanExtra("payGood",false);
        url = i.getStringExtra("url");
        payState = i.getIntExtra("payState",0);
        ioUtil = IOUtil.getInstance(this);
        accessToken = ioUtil.getToken();
        activityManage.addActivity(this);

    }

    private void initView(){
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        title = (TextView) findViewById(R.id.title);
        icbcBandWebview = (WebView)findViewById(R.id.icbc_band_webview);
        // A supplied url skips every presenter request and is loaded as is. initWebView is not
        // called on this path, so no bridge is attached and Handler.show is not reached.
        if(url!=null){
            icbcBandWebview.loadUrl(url);
            title.setText(pickName);
        }else if(pickId == 0){
            title.setText("银行卡绑定");
            bandCreditPresenter.bandCreditCard(accessToken);
            title.setText(pickName);
        }else if(pickId == -1){
            title.setText("支付");

            if (payGood) {
                // A payState of 0 selects the overload without it, so the request changes only
                // when a state was passed in.
                if (payState == 0) {
                    bandCreditPresenter.getGoodsPayEncryption(accessToken,cardNumber,itemId);
                }else{
                    bandCreditPresenter.getGoodsPayEncryption(accessToken,cardNumber,itemId,payState);
                }
            }else{
                bandCreditPresenter.getPayEncryption(accessToken,cardNumber,itemId);
            }

        }else if(pickId == 999){
            title.setText(pickName);
            cardPresenter.getICBCPrivateSubscribe(accessToken);
        }else{
            title.setText(pickName);
            cardPresenter.getICBCEncryption(pickId,cardNumber,accessToken);
        }
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds a page whose body onload submits a hidden POST form carrying the signature and the
     * company identifier to dicatorUrl. The remote page therefore opens as soon as this HTML
     * renders, with no user action.
     */
    private void initWebView(String sign,String companyCis,String dicatorUrl){
        String strs = null;
        strs = "<html>\n"
                +"</head>      \n"
                +"\t  <meta http-equiv=\"content-type\" content=\"text/html;charset=GBK\"> \n"
                +"        <title>TEST</title> \n"
                +"        <meta name=\"viewport\" content=\"width=divice-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\"> \n"
                +"        <meta content=\"telephone=no\" name=\"format-detection\"> \n"
                +"<script type=\"text/javascript\"> \n" +
                "</script> \n"+
                "</head> \n" +
                "\n" +
                "<body screen_capture_injected=\"true\" style=\"background-color: gray;\" onload='info.submit();'> \n" +
                "  <br/> \n" +
                "<div > \n" +
                "<span style=\"color:#c02900;font-size: 22px;position: absolute;left: 5%;top: 38%;\"></span> \n" +
                "</div> \n" +
                "                        \n" +
                " <form name=\"info\" method=\"post\" action=\""+dicatorUrl+"\"> \n" +
                "<input type=\"hidden\" id=\"merSignMsg\" name=\"merSignMsg\" value=\""+sign+"\"/> \n" +
                "<input type=\"hidden\" id=\"companyCis\" name=\"companyCis\" value=\""+companyCis+"\"/> \n" +
                "</form> \n" +
                "</body> </html> ";

        icbcBandWebview.loadDataWithBaseURL("",strs,"text/html","utf-8","");
        icbcBandWebview.getSettings().setJavaScriptEnabled(true);
        // Exposes Handler to page script as window.handler, which the script injected in
        // onPageFinished calls.
        icbcBandWebview.addJavascriptInterface(new Handler(), "handler");
        icbcBandWebview.setSaveEnabled(false);
        icbcBandWebview.setWebChromeClient(new WebChromeClient());
        icbcBandWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //js注入，把页面内容交给handler
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void getCreditCardBandingResult(String strings) {
        if(strings!=null){

            initWebView(strings, "bjzx",serviceUrl);

        }
    }

    @Override
    public void getPayEncryption(String strings,int code) {
        if(strings!=null){
            // Only code 201 posts the payment form. Any other code shows the returned text as a
            // toast and closes the screen, while a null result does nothing and leaves the screen
            // open.
            if (code == 201) {
                initWebView(strings, "bjzx", payUrl);
            }else{
                Toast.makeText(mContext,strings,Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void getICBCButtonListResult(ICBCButtonListResponseBean icbcButtonListResponseBeans) {

    }

    @Override
    public void getICBCEncryptionResult(String strings) {
        if(strings!=null){
            initWebView(strings,"bjzx",serviceUrl);
        }
    }

    @Override
    public void getICBCPrivateSubscribeResult(String merSignMsg) {
        if(merSignMsg!=null){
            initWebView(merSignMsg,"bjzx",serviceUrl);
        }
    }

    /**
     * Bridge object reached from page script. Its annotated method is called on a thread owned by
     * the WebView, not on the UI thread.
     */
    private class Handler {
        public Handler() {
            PLog.e(getClass(),"Handler()");
        }

        @JavascriptInterface
        public void show(String js) {
            PLog.e(getClass(),"data="+js);
            if (pickId == 0) {
                if(Validator.searchStrings(js,"\"code\":\"300\"")){
                    Intent i = new Intent();
                    i.setClass(mContext, CompletedActivity.class);
                    i.putExtra("completeType","绑定成功");
                    startActivity(i);
                    finish();
                }else if(Validator.searchStrings(js,"\"code\":\"612\"")){
                    Toast.makeText(mContext,"该卡已被别的用户绑定",Toast.LENGTH_SHORT).show();
                    finish();
                }else if(Validator.searchStrings(js,"\"code\":\"611\"")){
                    Toast.makeText(mContext,"请不要重复绑定这张卡",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else if(pickId == -1){
                if (Validator.searchStrings(js, "\"code\":\"222\"")) {
                    Intent i = new Intent();
                    i.setClass(mContext, CompletedActivity.class);
                    i.putExtra("completeType", "支付成功");
                    i.putExtra("payState", payState);
                    startActivity(i);
                    finish();
                }
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and resume analytics calls, paired with the page-end and pause calls in
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);  //是在当前Activity中可以直接写 参数this,但是在Fragment中必须写getActivity()
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
