/*
 * Fills the upper part of a goods detail screen: a square image pager, title and subtitle, prices,
 * the chosen SKU and quantity, and a comments entry. After the view exists, public methods feed
 * it. initData sets the texts and images, initStacks sets the SKU list and picks the first SKU,
 * and setCommentsCount and setHeadPic set the comments line and the picture for the chooser. The
 * SKU row opens the chooser with the list as JSON and the current choice, and the chosen id, model
 * and quantity are read through the getters and changed through the setters. Each image page is a
 * PictureFragment that also gets the full image list.
 */
package com.belretra.baijinka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.CommentsActivity;
import com.belretra.baijinka.activity.GoodStackChooseActivity;
import com.belretra.baijinka.net.response.GoodStacksResponseBean;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.PagerSlidingTabStrip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsTopFragment extends Fragment {

	// 价格，号码， 标题
	private ViewPager mPicbanner;
	private PagerSlidingTabStrip mPicbannerTab;
	private TextView mOriginPrice, mCurrentPrice;
	private TextView mMainTitle, mSubtitle;
	private TextView mTvSkuChoose, mTvSkuChooseNumber;
	private RelativeLayout mSkuChooseBtn;
	private int width;
	private MyPictursAdapter picAdapter;
	private List<GoodStacksResponseBean> skuList;
	View rootView;
	/**
	 * SKU whose prices are shown; initStacks sets it to the first SKU and setChosedSkuId changes
	 * it on a match.
	 */
	public GoodStacksResponseBean chosedSkuModel;
	/**
	 * Starts at 1 and changes only through setChosedNum or direct writes; initStacks leaves it
	 * alone.
	 */
	public int chosedNum = 1;
	/**
	 * 0 until initStacks or setChosedSkuId sets it.
	 */
	private long chosedSkuId = 0;
	private long goodId;
	private Context mContext;
	private RelativeLayout mGoodsComments;
	private ImageView mGoodsCommentsEnter;
	private TextView mTvComments;
	private int selectType = 0;
	private ArrayList<String> imgUrls;
	private int commentsCount = 0;
	private String headPic = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mcoy_produt_detail_layout, null);
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		mContext = getActivity();
		// Read from the hosting activity's intent; 0 when the goodId extra is absent.
		goodId = getActivity().getIntent().getLongExtra("goodId", 0);
		initView();
		setListener();
		return rootView;
	}
	
	public void setCommentsCount(int count) {
		commentsCount = count;
		// Zero shows the "no comments yet" text and turns the row off; 12, for example, shows
		// "共12条评论" and makes the row clickable. A negative count takes the second branch.
		if (count == 0) {
			mTvComments.setText("暂无评论");
			mGoodsComments.setClickable(false);
			mGoodsCommentsEnter.setVisibility(View.GONE);
		} else {
			mTvComments.setText("共"+count+"条评论");
			mGoodsComments.setClickable(true);
			mGoodsCommentsEnter.setVisibility(View.VISIBLE);
		}
	}
	
	public void setHeadPic(String headPicUrl) {
		headPic = headPicUrl;
	}
	
	private void setListener() {
		mSkuChooseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Gson gson = new Gson();
				String skujson = gson.toJson(skuList);
				Intent intent = new Intent(mContext, GoodStackChooseActivity.class);
				intent.putExtra("skujson", skujson);
				// headPic stays empty until setHeadPic is called.
				intent.putExtra("picUrl", headPic);
				intent.putExtra("skuId", chosedSkuId);
				intent.putExtra("number", chosedNum);
				intent.putExtra("selectType", 1);
				// Request code 1; onActivityResult here only passes the result on to super.
				startActivityForResult(intent, 1);
			}
		});
		
		mGoodsComments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommentsActivity.class);
				// Uses the goods id read in onCreateView.
				intent.putExtra("type", 3);
				intent.putExtra("itemId", goodId);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		mPicbanner = (ViewPager) rootView
				.findViewById(R.id.good_detail_test_pics);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mPicbanner.getLayoutParams();
		// Height is set to the screen width, so each picture page is square.
		linearParams.height = width;
		mPicbanner.setLayoutParams(linearParams);
		mPicbannerTab = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.good_detail_test_pics_tab);
		mOriginPrice = (TextView) rootView
				.findViewById(R.id.good_detail_test_origin_price);
		mCurrentPrice = (TextView) rootView
				.findViewById(R.id.good_detail_test_current_price);
		mMainTitle = (TextView) rootView
				.findViewById(R.id.good_detail_test_title);
		mSubtitle = (TextView) rootView
				.findViewById(R.id.good_detail_test_subtitle);
		mSkuChooseBtn = (RelativeLayout) rootView
				.findViewById(R.id.good_detail_test_stack_choose_rl);
		mGoodsComments = (RelativeLayout) rootView
				.findViewById(R.id.good_detail_test_comments_rl);
		mGoodsCommentsEnter = (ImageView) rootView
				.findViewById(R.id.good_detail_test_comments_enter_iv);
		mTvSkuChoose = (TextView) rootView
				.findViewById(R.id.good_detail_test_stack_amount);
		mTvSkuChooseNumber = (TextView) rootView
				.findViewById(R.id.good_detail_test_stack_amount_number);
		mTvComments = (TextView) rootView
				.findViewById(R.id.good_detail_test_comments);
	}
	
	public GoodStacksResponseBean getChosedSkuModel() {
		return chosedSkuModel;
	}
	
	public long getChoosedSkuId() {
		return chosedSkuId;
	}
	
	public int getChosedNum() {
		return chosedNum;
	}
	
	/**
	 * Needs initStacks to have set skuList. The id is stored even when no SKU matches, and then
	 * the prices and chosedSkuModel keep their previous values.
	 */
	public void setChosedSkuId(long chosedId) {
		chosedSkuId = chosedId;
		// Always two decimals: 12.5 gives "12.50" and 1234 gives "1234.00".
		DecimalFormat df = new DecimalFormat("###0.00");
		for (int i=0; i<skuList.size(); i++) {
			if (chosedId == skuList.get(i).getSkuId()) {
				mOriginPrice.setText("￥ " + df.format(skuList.get(i).getMarketPrice()));
				mCurrentPrice.setText("￥ " + df.format(skuList.get(i).getSkuPrice()));
				chosedSkuModel = skuList.get(i);
			}
		}
		
	}
	
	public void setChosedNum(int choseNum) {
		chosedNum = choseNum;
	}

	public void initData(String title, String subtitle,
			List<String> imageUrllist, List<String> wholePicsList) {
		imgUrls = new ArrayList<String>();
		// imgUrls is filled before initPics, so every page fragment gets the whole list.
		imgUrls.addAll(wholePicsList);
		mMainTitle.setText(title);
		mSubtitle.setText(subtitle);
		initPics(imageUrllist);
	}

	public void initStacks(List<GoodStacksResponseBean> result) {
		skuList = result;
		DecimalFormat df = new DecimalFormat("###0.00");
		// A null or empty list leaves the previous prices, SKU label and chosen id in place.
		if (skuList != null && skuList.size() != 0) {
			mOriginPrice.setText("￥ "
					+ df.format(skuList.get(0).getMarketPrice()));
			mCurrentPrice.setText("￥ "
					+ df.format(skuList.get(0).getSkuPrice()));
			chosedSkuId = skuList.get(0).getSkuId();
			chosedSkuModel = skuList.get(0);
			mTvSkuChoose.setText("" + skuList.get(0).getSkuGague());
			mTvSkuChooseNumber.setText("x1");
		}
	}
	
	/**
	 * Only the labels change; the chosen id and quantity are kept by the setters above.
	 */
	public void setChosedSku(String text, int number) {
		mTvSkuChoose.setText(text);
		mTvSkuChooseNumber.setText("x" + number);
	}

	public void initPics(List<String> imageUrllist) {
		if (imageUrllist == null) {
			imageUrllist = new ArrayList<String>();
		}
		// With one image the tab strip is hidden; an empty list gives zero pages and keeps the
		// strip.
		if (imageUrllist.size() == 1) {
			mPicbannerTab.setVisibility(View.GONE);
		}

		// This fragment's child manager is used, so page fragments live inside this fragment.
		picAdapter = new MyPictursAdapter(getChildFragmentManager(), imageUrllist);
		mPicbanner.setAdapter(picAdapter);
		mPicbannerTab.setViewPager(mPicbanner);
		mPicbannerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		initPicsTabsValue();
		// Shows the first picture each time the pictures are set.
		mPicbanner.setCurrentItem(0);
	}

	private void initPicsTabsValue() {
		mPicbannerTab.setIndicatorColor(ContextCompat.getColor(mContext,
				R.color.login_button_yellow));
		// Color 0 is fully transparent.
		mPicbannerTab.setDividerColor(0);
		mPicbannerTab.setBackgroundColor(ContextCompat.getColor(mContext,
				R.color.qiurui_white));
		// Underline 0 dp; the indicator is 5 dp, which is 15 px at a density of 3.
		mPicbannerTab.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics()));
		mPicbannerTab.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
						.getDisplayMetrics()));
		mPicbannerTab.setIndicatorWidthMargin(DensityUtil.dip2px(mContext, 0));
		mPicbannerTab.setShouldExpand(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One page per URL; the page count is fixed when the adapter is built.
	 */
	public class MyPictursAdapter extends FragmentPagerAdapter {
		private String[] TITLES;
		private List<String> list;

		public MyPictursAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.TITLES = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Every page title is the same text "00".
				this.TITLES[i] = "00";
			}
			this.list = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			PictureFragment pictureFragment = new PictureFragment();
			Bundle bundle = new Bundle();
			bundle.putString("url", list.get(position));
			PLog.e(getClass(), "fragment url = " + list.get(position));
			// imgUrls is read when the page is built, so it holds whatever initData last set.
			bundle.putStringArrayList("imageUrls", imgUrls);
			pictureFragment.setArguments(bundle);
			return pictureFragment;
		}
	}

}
