/*
 * Shows the user's coupons in two tabs, unused and used, each backed by one fragment created
 * before any view work. onCreate runs getExtra, initView and setListener in that order: the
 * fragments must exist before the pager adapter can hand them out, and the views must be found
 * before click handlers are attached to them. The floating button opens a web page built from the
 * stored token, and the back bar closes the screen. Page visits are reported to Umeng analytics
 * between resume and pause.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.fragment.CouponUnUsedFragment;
import com.belretra.baijinka.fragment.CouponUsedFragment;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class CouponActivity extends BaseActivity {
    /**
     * Built once in getExtra and kept for the activity's life; MyPagerAdapter returns these same
     * two instances instead of creating new fragments.
     */
    private CouponUnUsedFragment couponUnusedFragment;
    private CouponUsedFragment couponUsedFragment;

    private RelativeLayout mReturn;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private TextView mTitle;
    private FloatingActionButton mGetCouponBtn;
    /**
     * Set by the page-change listener in initView; it stays 0 until a page is selected.
     */
    public int currentPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        getExtra();
        initView();
        setListener();
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGetCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The accept-coupon page opens in WebviewActivity, with its URL built from the
                // token read when the button is tapped rather than when the screen opened.
                Intent intent = new Intent(mContext, WebviewActivity.class);
                PLog.e(getClass(),"coupon url requested");
                intent.putExtra("url",Constants.getCouponAcceptUrl(ioUtil.getToken()));
                startActivity(intent);
            }
        });


    }


    private void getExtra() {
        // Registers this screen with the activity manager inherited from BaseActivity before the
        // fragments are created.
        activityManage.addActivity(this);
        couponUnusedFragment = new CouponUnUsedFragment();
        couponUsedFragment = new CouponUsedFragment();
    }

    private void initView() {

        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.coupon_tabs);
        mViewPager = (ViewPager) findViewById(R.id.coupon_pager_read);
        mGetCouponBtn = (FloatingActionButton) findViewById(R.id.coupon_add_btn);

        // Two pages, unused then used, come from MyPagerAdapter; the strip is bound to the pager
        // only after the pager has that adapter.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // Page changes are observed through the strip; the listener stores the selected index in
        // currentPage and its switch cases take no action.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
                switch (currentPage){
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        initTabsValue();
        // Starts on index 0, the unused-coupon tab.
        mViewPager.setCurrentItem(0);

        mTitle.setText("优惠券");
    }

    private void initTabsValue() {
        mPagerSlidingTabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.black_word));
        // A color value of 0 is fully transparent, so no divider lines show between tabs.
        mPagerSlidingTabStrip.setDividerColor(0);
        mPagerSlidingTabStrip.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_white));
        // Converts dp to pixels for the current display: the underline gets 0 px, and the 2 dp
        // indicator below becomes 4 px on a screen with density 2.0.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f,
                getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(ContextCompat.getColor(this, R.color.black_word));
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(this, R.color.gray_word));
        mPagerSlidingTabStrip.setSelectedTextSize(12);
        mPagerSlidingTabStrip.setTextSize(12);
        mPagerSlidingTabStrip.setIndicatorWidthMargin(DensityUtil.dip2px(this,45));
        mPagerSlidingTabStrip.setIndicatorHeightOffset(DensityUtil.dip2px(this,5));
        mPagerSlidingTabStrip.setShouldExpand(true);
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The title array fixes the page count at two; index 0 is the unused tab and index 1 the
         * used tab.
         */
        private final String[] TITLES = { "未使用","已使用"};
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
            // Any position other than 0 returns the used-coupon fragment; with getCount returning
            // 2, only positions 0 and 1 are requested.
            return position == 0 ? couponUnusedFragment : couponUsedFragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so each visit is timed as a page named after this class,
        // for example CouponActivity.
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
