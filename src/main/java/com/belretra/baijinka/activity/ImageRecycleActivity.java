/*
 * Pages full-screen through image URLs passed in the intent, opens at the given index and shows a
 * "current / total" counter. A state pager adapter builds one EnlargeFragment per URL. On each
 * page change the counter updates, and the zoomable view tagged with that page's URL is reset.
 * getExtra must run before initView, since the counter and start page come from it.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.view.imageBrowser.EnlargeFragment;
import com.belretra.baijinka.view.imageBrowser.ZoomableImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageRecycleActivity extends BaseActivity {
	private ViewPager imgViewPager;
	/**
	 * Backs the adapter: its size is the page count and its entries feed each fragment.
	 */
	List<String> imgUrls = new ArrayList<> ();
	private TextView imageCount;
	/**
	 * 0-based index. The initial 1 is always overwritten in getExtra.
	 */
	private int currentImageIndex = 1;
	private int amount;
	/**
	 * Starts at 0, so selecting page 0 as the first change triggers no reset.
	 */
	private int lastPositon;


	/**
	 * The state adapter may destroy fragments outside the offscreen limit, keeping their saved
	 * state, and rebuilds them from their URLs.
	 */
	private FragmentStatePagerAdapter fragmentPagerAdp = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return EnlargeFragment.newInstance(imgUrls.get(arg0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_recycle);
		getExtra();
		initView();
		activityManage.addImageRecycleActiviy(this);
	}

	public void getExtra() {
		List<String> strs = getIntent().getStringArrayListExtra("imageUrls");
		// Defaults to 0 when the extra is absent.
		currentImageIndex = getIntent().getIntExtra("currentImage", 0);
		imgUrls.clear();
		imgUrls.addAll(strs);
		amount = imgUrls.size();
	}

	public void initView() {
		imgViewPager = (ViewPager) findViewById(R.id.image_recycle_vp);
		imageCount = (TextView) findViewById(R.id.image_recycle_count_tv);
		// The counter is 1-based: index 2 among 5 URLs shows "3 / 5".
		imageCount.setText((currentImageIndex+1)+" / " + amount);
		imgViewPager.setAdapter(fragmentPagerAdp);
		imgViewPager.setCurrentItem(currentImageIndex);
		// Keeps up to 3 pages alive on each side of the current one.
		imgViewPager.setOffscreenPageLimit(3);
		imgViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentImageIndex = position;
				imageCount.setText((currentImageIndex+1)+" / " + amount);
				if (position != lastPositon) {
					// 调用设置还原方法
                    ZoomableImageView img = (ZoomableImageView) imgViewPager.findViewWithTag(imgUrls.get(position));
                    img.resetImage();
                    lastPositon = position;
                }
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
