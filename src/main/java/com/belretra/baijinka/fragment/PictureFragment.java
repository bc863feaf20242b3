/*
 * Shows the image from the url argument in a view whose height is set to the screen width. Tapping
 * it opens ImageRecycleActivity with the imageUrls list, after moving the tapped url to the front
 * of that list. onResume and onPause report the start and end of the page to the Umeng analytics
 * agent under the same name.
 */
package com.belretra.baijinka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ImageRecycleActivity;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PictureFragment extends Fragment {

	View rootView;
	/**
	 * 图片url
	 */
	private String url;
	/**
	 * 展示图片控件
	 */
	private ImageView pic;
	/**
	 * 屏幕宽度
	 */
	private int width;
	private Context mContext;
	private ArrayList<String> imageUrls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_picture, container, false);
		WindowManager wm = this.getActivity().getWindowManager();
		// Screen width in pixels, stored so initView can use it as the picture height.
		width = wm.getDefaultDisplay().getWidth();
		initView();
		return rootView;
	}

	private void initView() {
		mContext = getActivity();
		// The fragment needs an arguments Bundle that holds url and imageUrls before its view is
		// created.
		url = getArguments().getString("url");
		imageUrls = getArguments().getStringArrayList("imageUrls");
		pic = (ImageView) rootView.findViewById(R.id.fragment_picture_view);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) pic
				.getLayoutParams();
		// Setting the height to the screen width makes the picture area as tall as the screen is
		// wide. The cast needs the view's parent to be a LinearLayout.
		linearParams.height = width;
		pic.setLayoutParams(linearParams);
		ImageLoader.getInstance().displayImage(url, pic);
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PLog.e(getClass(), "imageUrl = " + url);
				Intent intent = new Intent();
				// remove drops the first equal entry, then the url is put back at index 0, so
				// tapping b in [a, b, c] gives [b, a, c]. If url was not in the list, the list
				// grows by one.
				imageUrls.remove(url);
				imageUrls.add(0, url);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				intent.setClass(mContext, ImageRecycleActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PictureFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name, so the time the page was
		// shown is counted.
		MobclickAgent.onPageEnd("PictureFragment");
	}

}
