/*
 * Renders a goods description in a web view under two tabs, one for the detail HTML and one for
 * the format HTML. setContent stores both strings and shows the first tab. Tapping either tab
 * header calls initGoodDetail, which recolors the headers, renders that tab's HTML and records it
 * in htmlStr. Link taps inside the page are caught: a brand-detail link opens a goods detail
 * screen and an image link opens an image viewer. After the first pause, each resume renders
 * htmlStr again.
 */
package com.belretra.baijinka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.ImageRecycleActivity;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.view.scrollviewcontainer.CustWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class GoodsBottomFragment extends Fragment {
	View rootView;
	private CustWebView mWvContent;
	private TextView mTvBottomTab1, mTvBottomTab2;
	private View mVBottomTab1, mVBottomTab2;
	private RelativeLayout mRlBottom1,mRLBottom2;
	/**
	 * Set on the first onPause, right after the web view is reloaded, and never cleared, so every
	 * later resume re-renders the content.
	 */
	private boolean isReload = false;
	private Context mContext;
	private String mDetail;
	private String mFormat;
	private int screenHeight;
	/**
	 * HTML of the tab shown last; onResume renders it again.
	 */
	private String htmlStr = "";
	/**
	 * Image URLs gathered from tapped image links; the tapped one is moved to the front before the
	 * list goes to the viewer.
	 */
	private ArrayList<String> imgUrls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.mcoy_product_content_page,
				null);
		mContext = getActivity();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		initView();
		setListener();
		return rootView;
	}

	public void initView() {
		mWvContent = (CustWebView) rootView
				.findViewById(R.id.good_detail_bottom_view_content);
		mTvBottomTab1 = (TextView) rootView
				.findViewById(R.id.good_detail_bottom_view_tab_1);
		mVBottomTab1 = rootView
				.findViewById(R.id.good_detail_bottom_view_tab_1_v);
		mTvBottomTab2 = (TextView) rootView
				.findViewById(R.id.good_detail_bottom_view_tab_2);
		mVBottomTab2 = rootView
				.findViewById(R.id.good_detail_bottom_view_tab_2_v);
		mRlBottom1 = (RelativeLayout) rootView
				.findViewById(R.id.good_detail_bottom_view_tab_1_rl);
		mRLBottom2 = (RelativeLayout) rootView
				.findViewById(R.id.good_detail_bottom_view_tab_2_rl);
		imgUrls = new ArrayList<String>();
	}
	
	public void setListener() {
		mRlBottom1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initGoodDetail(1);
				
			}
		});
		mRLBottom2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initGoodDetail(2);
			}
		});
	}
	
	/**
	 * Needs the views from onCreateView, since it renders tab 1 at once.
	 */
	public void setContent(String detail, String format) {
		mDetail = detail;
		mFormat = format;
		initGoodDetail(1);
	}

	/**
	 * 1 highlights the first tab and shows mDetail, 2 highlights the second and shows mFormat; any
	 * other value changes nothing.
	 */
	private void initGoodDetail(int detailChoose) {
		switch (detailChoose) {
		case 1:
			mTvBottomTab1.setTextColor(getResources().getColor(
					R.color.black_word));
			mVBottomTab1.setVisibility(View.VISIBLE);
			mTvBottomTab2.setTextColor(getResources().getColor(
					R.color.gray_word));
			mVBottomTab2.setVisibility(View.GONE);
			initWebContent(mDetail);
			htmlStr = mDetail;
			break;
		case 2:
			mTvBottomTab1.setTextColor(getResources().getColor(
					R.color.gray_word));
			mVBottomTab1.setVisibility(View.GONE);
			mTvBottomTab2.setTextColor(getResources().getColor(
					R.color.black_word));
			mVBottomTab2.setVisibility(View.VISIBLE);
			initWebContent(mFormat);
			htmlStr = mFormat;
			break;
		}

	}

	public void initWebContent(String html) {
		// The HTML is wrapped together with the screen height, then loaded with an empty base URL.
		String url = Constants.getWebViewArticleContent(html, screenHeight);
		mWvContent.loadDataWithBaseURL("", url, "text/html", "utf-8", "");
		mWvContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView arg0, String url) {
				String[] str = url.split("\\?");
				// A link whose part before "?" is this page opens a goods detail screen for the id
				// after "=".
				if (str[0].equals("http://test.vendor.example/bcard/brandDetail.html")) {
					Intent intent = new Intent();
					intent.putExtra("goodId", Long.parseLong(url.split("=")[1]));
					intent.setClass(mContext, GoodDetailActivity.class);
					startActivity(intent);
				}
				
				PLog.e(getClass(), "click url = " + url);
				if ((Pattern.matches("http:.*?g", url)) == true) {
					Intent intent = new Intent();
					// Removing first keeps a single copy of a URL that was tapped before.
					imgUrls.remove(url);
					imgUrls.add(0, url);
					intent.putStringArrayListExtra("imageUrls", imgUrls);
					intent.setClass(mContext, ImageRecycleActivity.class);
					startActivity(intent);
				}
				// Returning true for every URL keeps the web view from navigating by itself; only
				// the two cases above react to a tap.
				return true;
			}

			@Override
			public void onPageFinished(WebView web, String url) {
				PLog.e(getClass(),
						"good detail getContentHeight = "
								+ web.getContentHeight());
				super.onPageFinished(web, url);
			}
		});

		mWvContent.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		mWvContent.reload();
		isReload = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isReload) {
			initWebContent(htmlStr);
		}
	}
}
