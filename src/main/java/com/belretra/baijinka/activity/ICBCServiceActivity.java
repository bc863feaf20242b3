/*
 * Loads the service page into a WebView with the user's token, then routes the page's navigation.
 * Links the transform pipe handles natively leave the page, tel: links open a confirm-then-call
 * dialog, and every other link loads in the same view. When a card-detail page finishes loading,
 * the id in its query string drives a GET request; the parsed result is stored in bean and reveals
 * the share button, which shares that data. A native jump made without a token sets requireReload,
 * and the next onResume rebuilds the web view so it reloads with whatever token is held then.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.constants.PagerTransformPipe;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.response.CardTypeDetailResponse;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ICBCServiceActivity extends BaseActivity {
	
	private WebView webView;
	private RelativeLayout mReturn;
	private TextView mTitle;
	private RelativeLayout mForward;
	private RelativeLayout mCollection;
	
	/**
	 * Set in shouldOverrideUrlLoading, then read and reset in onResume.
	 */
	private boolean requireReload;
	
	/**
	 * The token is appended to this as a query parameter in initWebView.
	 */
	private String ICBCServiceUrl = Constants.shareUrl+"/ICBC_index.html";
	
	/**
	 * Request code passed along with the CALL_PHONE permission request.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
	
	private PagerTransformPipe pagerTransformPipe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icbcservice);
		
		getExtra();
		initView(); 
		setListener();
		
		getData();
	}

	private void getExtra() {
		
		pagerTransformPipe = new PagerTransformPipe();
		
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.icbc_service_webView);
		mTitle = (TextView) findViewById(R.id.title_bar_detail_title);
		mForward = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_forward_rl);
		mCollection = (RelativeLayout) findViewById(R.id.title_bar_detail_collect_rl);
		// The collect button never shows here. The share button starts hidden and appears only
		// after a card detail has loaded.
		mCollection.setVisibility(View.GONE);
		// 分享按钮靠右显示
		RelativeLayout.LayoutParams rlpp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 50.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
		rlpp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlpp.setMargins(0, 0, DensityUtil.dip2px(mContext, 18.0F), 0);
		mForward.setLayoutParams(rlpp);
		mForward.setVisibility(View.GONE);
		
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_detail_back_rl);
		
		// Runs last because the web clients write into mTitle and mForward, which must already be
		// found.
		initWebView();
	}
	
	/**
	 * Applies the settings, clients and bridge, then loads the page. onResume calls this again to
	 * reload, so the whole setup is applied anew each time.
	 */
	private void initWebView() {
		WebSettings wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		// 网页标题
		webView.setWebChromeClient(new WebChromeClient(){
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}
		});
				// Exposes the bridge to page script as window.handler; onPageFinished calls its
				// show method.
				webView.addJavascriptInterface(new Handler(), "handler");
				
				// 链接跳转都会走这个方法
				webView.setWebViewClient(new myWebViewClient());
				webView.getSettings().setSupportZoom(true); // 支持缩放
        		webView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        		// Wide viewport together with overview mode scales the page width to fit the
        		// screen.
        		webView.getSettings().setUseWideViewPort(true);
        		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        		
                PLog.e(getClass(), "service url = "+ICBCServiceUrl);
                // The token is read at call time, so a reload from onResume picks up a token
                // obtained since the last load.
                webView.loadUrl(ICBCServiceUrl+"?token="+ioUtil.getToken());
		}

	/**
	  * a simple implement of callback
	  */
	class myWebViewClient extends WebViewClient {

		private String telUrl = "tel:";

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String Url) {
			// Any resource whose URL contains this fixed host string gets an empty response
			// instead of being fetched. All other requests load normally.
			if (!Validator.searchStrings(Url, "61.160.200.252")) {
				PLog.e(getClass(), "shouldInterceptRequest = " + Url + "  正常加载");
				// 正常加载的网址
				return super.shouldInterceptRequest(view, Url);
			} else {
				PLog.e(getClass(), "shouldInterceptRequest = " + Url + "  含有广告资源屏蔽请求");
				// 该请求将被拦截
				return new WebResourceResponse(null, null, null);
			}

		}


		//handle click event
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			PLog.e(getClass(), "service url = " + url);
			// When the pipe handles the URL natively, the web view stays where it is. If no token
			// is held, the page is flagged for reload on return.
			if(pagerTransformPipe.APP_Native_transform(url, ICBCServiceActivity.this)){
				// 需要登录的
				if(ioUtil.getToken().equals("")){
					// 设置下个界面刷新
					requireReload = true;
				}
			}else {
				// Compares the first four characters with "tel:".
				if(!url.substring(0, 4).equals(telUrl)){
					webView.loadUrl(url);
				}else{
					callVip(url.substring(url.startsWith(telUrl + "//") ? 6 : telUrl.length(), url.length()));
				}
			}

			// Always returning true stops the WebView from navigating on its own, so every link
			// goes through the branches above.
			return true;
		}

		// 开始加载网页
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mTitle.setText("加载中...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// getTitle can be null before the page has a title; in that case the header shows
			// empty text.
			mTitle.setText(view.getTitle() == null ? "" : view.getTitle());
			// Runs script that passes the page body's HTML to the bridge's show method.
			view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
			if(url.contains("ICBC_cardDetail")){
				String parameterStr = "";
				// The brackets make "?" a literal character instead of a regex quantifier. For
				// "…ICBC_cardDetail.html?id=7" this gives "id=7". Without a query, parameterStr
				// stays empty.
				if(url.split("[?]").length >= 2){
					parameterStr = url.split("[?]")[1];
				}
				getCardDetail(pagerTransformPipe.getIdFromUrl(parameterStr));
			}else{
				// Hiding the button on other pages keeps it from sharing a card loaded earlier.
				mForward.setVisibility(View.GONE);
			}

			super.onPageFinished(view, url);
		}
		
	}

	private class Handler {
		public Handler(){
			PLog.e(getClass(), "Handler()");
		}
		@JavascriptInterface
		public void show(String data) {
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through web history first and finishes only when there is none. The share
		// button is hidden because the earlier page may not be a card detail.
		if(webView.canGoBack()){
			webView.goBack();
			mForward.setVisibility(View.GONE);
		}else{
			finish();
		}
	}

	private void setListener() {
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Placeholder title, shown until the page reports its own.
		mTitle.setText("工行服务");
		mForward.setOnClickListener(new ForwardClick());
	}

	private void getData() {
		
	}
	
	protected class ForwardClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// bean is set in getCardDetail's success callback, and that callback is also the only
			// place that makes this button visible, so clicks arrive only after a card has loaded.
			String imageUrl = bean.getData().getPic();
			UMImage image = new UMImage(ICBCServiceActivity.this, imageUrl);
			new ShareAction(ICBCServiceActivity.this).setDisplayList(Constants.getDisplaylist(mContext, ICBCServiceActivity.this))
			.withText(bean.getData().getDescription())
			.withTitle(bean.getData().getName())
			.withTargetUrl(Constants.getCardTypeDetailUrl(bean.getData().getId()))
			.withMedia(image)
			.setListenerList(new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(ICBCServiceActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(ICBCServiceActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(ICBCServiceActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
				}
			})
			.open();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PLog.e(getClass(), "onResume");
		// The start/end pair in onResume and onPause lets the analytics SDK time this screen by
		// its class name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		if(requireReload){
			// Clearing history keeps back from returning to pages loaded before the token existed.
			// initWebView then reloads with the current token.
			webView.clearHistory();
			initWebView();
			requireReload = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PLog.e(getClass(), "onPause");
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		PLog.e(getClass(), "onDestroy");
	}
	
	/**
	 * Latest parsed card detail. It is overwritten on each successful request and read by
	 * ForwardClick.
	 */
	public NormalResponseBean<CardTypeDetailResponse> bean;
	private void getCardDetail(long id) {
		// Each call builds a new request queue and adds the GET under what = 0.
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(UrlConstants.getCardTypeDetail(id), RequestMethod.GET);
		RequestQueue requestQueue = NoHttp.newRequestQueue();
		requestQueue.add(0, request, new OnResponseListener<JSONObject>() {

			@Override
			public void onStart(int what) {
				
			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				PLog.e(getClass(), "response.get().toString() = "+response.get().toString());
				Gson gson = new Gson();
                // TypeToken keeps the generic type arguments, so Gson builds
                // NormalResponseBean<CardTypeDetailResponse> instead of plain maps.
                Type type = new TypeToken<NormalResponseBean<CardTypeDetailResponse>>(){}.getType();
                NormalResponseBean<CardTypeDetailResponse> result = gson.fromJson(response.get().toString(), type);
                bean = result;

				mForward.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				
			}

			@Override
			public void onFinish(int what) {
				
			}
		});
		
	}
	
	/**
	 * The confirm dialog cannot be dismissed by back or an outside tap; only its two buttons close
	 * it.
	 */
	private void callVip(final String telnumber) {
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("拨打 "+telnumber+" ").setIcon(R.mipmap.ic_launcher).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @SuppressWarnings("deprecation")
					@Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 检测权限
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            // 申请权限
                            ActivityCompat.requestPermissions(ICBCServiceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        } else {
                            // 拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL);
							// Rebuilds the tel: URI from the stripped number. ACTION_CALL dials
							// directly, without the dialer's own confirmation, which is why it
							// needs CALL_PHONE.
							Uri data = Uri.parse("tel:" + telnumber);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }
                }).setCancelable(false).create();
        alertDialog.show();
    }
}
