/*
 * Shows the user's collections as four tab pages in a ViewPager under a styled
 * PagerSlidingTabStrip, with a title-bar button that toggles edit mode on the fragment of the
 * visible tab. The four fragments are created in getExtra before initView sets the adapter,
 * because the adapter's getItem returns those fields. The adapter's instantiateItem then points
 * each field at the instance the fragment manager actually hosts. A page-change listener stores
 * the visible index in currentPage and resets the button label. editItems uses that index to
 * choose which fragment to toggle.
 */
package com.belretra.baijinka.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.CollectActivityFragment;
import com.belretra.baijinka.fragment.CollectGoodFragment;
import com.belretra.baijinka.fragment.CollectMallFragment;
import com.belretra.baijinka.fragment.CollectReadFragment;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class CollectionActivity extends BaseActivity{

	private RelativeLayout mReturn;
	private TextView mEdit;
	
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;
	private TextView mTitle;
	/**
	 * Index of the tab the pager shows, starting at 0. Only the page-change listener updates it,
	 * and editItems reads it to pick the fragment.
	 */
	private int currentPage;
	private boolean isEditting = false;
	/**
	 * These fields start as the fragments built in getExtra. MyPagerAdapter.instantiateItem may
	 * replace them with the instances the fragment manager really hosts.
	 */
	private CollectActivityFragment collectActivityFragment;
	private CollectGoodFragment collectGoodFragment;
	private CollectReadFragment collectReadFragment;
	private CollectMallFragment collectMallFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// getExtra creates the fragments that getItem hands to the pager, so it has to run before
		// initView sets the adapter.
		getExtra();
		initView();
		setListener();
	}

	private void getExtra(){
		collectActivityFragment = new CollectActivityFragment();
		collectGoodFragment = new CollectGoodFragment();
		collectReadFragment = new CollectReadFragment();
		collectMallFragment = new CollectMallFragment();
		activityManage.addActivity(this);
	}
	
	private void initView(){
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_editable_back_rl);
		mTitle = (TextView) findViewById(R.id.title_editable);
		mEdit = (TextView) findViewById(R.id.title_editable_edit);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.collection_tabs);
		mViewPager = (ViewPager) findViewById(R.id.collection_pager_read);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
				// Each page change records the new index for editItems and resets the button label
				// to 编辑.
				mEdit.setText("编辑");
				
				if(currentPage == 0 || currentPage == 1){
				}else if(currentPage == 2){
				}else{
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		initTabsValue();
		mViewPager.setCurrentItem(0);
		mTitle.setText("收藏");
		mEdit.setText("编辑");
	}
	
	/**设置item的编辑状态**/
	private void editItems(){
		if(currentPage == 0){ //代表第0个tab
			if(collectActivityFragment.isEditting()){ //正在编辑中
				collectActivityFragment.setEdit();
				isEditting = false;
				mEdit.setText("编辑");
			}else{
				collectActivityFragment.setEdit();
				isEditting = true;
				mEdit.setText("完成");
			}
		}else if(currentPage==1){ //代表第1个tab
			if(collectGoodFragment.isEditting()){ //正在编辑中
				collectGoodFragment.setEdit();
				isEditting = false;
				mEdit.setText("编辑");
			}else{
				collectGoodFragment.setEdit();
				isEditting = true;
				mEdit.setText("完成");
			}
		}else if(currentPage==2){ //代表第2个tab
			if(collectMallFragment.isEditting()){ //正在编辑中
				collectMallFragment.setEdit();
				isEditting = false;
				mEdit.setText("编辑");
			}else{
				collectMallFragment.setEdit();
				isEditting = true;
				mEdit.setText("完成");
			}
		} else{
			if(collectReadFragment.isEditting()){ //正在编辑中
				collectReadFragment.setEdit();
				isEditting = false;
				mEdit.setText("编辑");
			}else{
				collectReadFragment.setEdit();
				isEditting = true;
				mEdit.setText("完成");
			}
		}
	}
	
	private void setListener(){
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editItems();
			}
		});
	}
	
	/** 设置viewPage样式的属性 **/
	private void initTabsValue() {
		// 底部游标颜色
		mPagerSlidingTabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.black_word));
		// tab的分割线颜色
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		// tab背景
		mPagerSlidingTabStrip.setBackgroundColor(ContextCompat.getColor(this, R.color.qiurui_white));
		// tab底线高度
		mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
		// 游标高度
		mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2, getResources().getDisplayMetrics()));
		// 选中的文字颜色
		mPagerSlidingTabStrip.setSelectedTextColor(ContextCompat.getColor(this, R.color.black_word));
		// 正常文字颜色
		mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(this, R.color.gray_word));
		// 选中文字大小
		mPagerSlidingTabStrip.setSelectedTextSize(12);
		// 正常文字大小
		mPagerSlidingTabStrip.setTextSize(12);
		//游标的margin
		mPagerSlidingTabStrip.setIndicatorWidthMargin(DensityUtil.dip2px(this, 30));
		//游标的高度偏移
		mPagerSlidingTabStrip.setIndicatorHeightOffset(DensityUtil.dip2px(this, 10));
		//设置不均匀地显示，让indicator和字体一样长
		mPagerSlidingTabStrip.setShouldExpand(true);
	}
	
	

	/**
	 * Serves the four fragments held in the activity fields, with tab titles taken by position.
	 * TITLES and the branches of getItem and instantiateItem must stay in the same order, where
	 * position 2 is the mall fragment and 3 is the read fragment.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "活动", "臻品", "乐享","阅读" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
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
			Fragment tempFragment = null;
			if(position == 0){
				tempFragment = collectActivityFragment;
			}else if(position == 1){
				tempFragment = collectGoodFragment;
			}else if(position == 2){
				tempFragment = collectMallFragment;
			}else{
				tempFragment = collectReadFragment;
			}
			return tempFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter reuses a fragment already added under this position's tag
			// instead of calling getItem, for example after the activity is recreated. The
			// matching field is therefore set to whichever instance comes back, so editItems acts
			// on the fragment that is actually shown.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if(position == 0){
				collectActivityFragment = (CollectActivityFragment) fragment;
			}else if(position == 1){
				collectGoodFragment = (CollectGoodFragment) fragment;
			}else if(position == 2){
				collectMallFragment = (CollectMallFragment) fragment;
			}else{
				collectReadFragment = (CollectReadFragment) fragment;
			}
			return fragment;
		}

	}
	
	/**记录页面停留时间和次数**/
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and resume to Umeng analytics under the class's simple name. onPause
		// ends the same page name, so the two calls pair up.
		MobclickAgent.onPageStart(getClass().getSimpleName()); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		MobclickAgent.onPause(this);
	}	
}
