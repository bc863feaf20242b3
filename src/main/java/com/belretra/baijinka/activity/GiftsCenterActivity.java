/*
 * Shows two tabbed pages, a digital voucher list and a goods list, in a ViewPager linked to a
 * sliding tab strip. getExtra creates both fragments before initView builds the pager adapter,
 * which returns those same instances by position, so they must exist first. The tab strip reports
 * each selected page into currentPage, and initTabsValue sets the strip's colours, sizes and
 * indicator.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.MyAuthorityDigitalFragment;
import com.belretra.baijinka.fragment.MyAuthorityGoodsFragment;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PagerSlidingTabStrip;

public class GiftsCenterActivity extends BaseActivity{

    //titlebar
    private RelativeLayout mReturn;

    //viewPager
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * Index of the selected tab, updated by the tab strip's page listener; it stays 0 until the
     * user changes pages.
     */
    public int currentPage;
    private MyAuthorityGoodsFragment myAuthorityGoodsFragment = null;
    private MyAuthorityDigitalFragment myAuthorityDigitalFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts_center);

        getExtra();

        initView();

        setListener();
    }

    private void getExtra() {
        myAuthorityGoodsFragment = new MyAuthorityGoodsFragment();
        myAuthorityDigitalFragment = new MyAuthorityDigitalFragment();
        activityManage.addActivity(this);
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.my_authority_tabs);
        mViewPager = (ViewPager) findViewById(R.id.my_authority_pager);
        // The adapter reads the two fragment fields, so getExtra must have filled them before this
        // line runs.
        mViewPager.setAdapter(new GiftsCenterActivity.MyPagerAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        initTabsValue();
        // Opens on the first tab, the "电子券" voucher page.
        mViewPager.setCurrentItem(0);
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Title order matches getItem: position 0 is the digital fragment, position 1 the goods
         * fragment, and the array length sets the page count.
         */
        private final String[] TITLES = {"电子券", "物品"};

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
            // Any position other than 0 returns the goods fragment; only positions 0 and 1 are
            // asked for, since getCount returns 2.
            return (position == 0 ? myAuthorityDigitalFragment : myAuthorityGoodsFragment);
        }

    }

    /**
     * Styles the tab strip: a 0 dp underline and a 2 dp indicator, both converted to pixels, 16 sp
     * text for both states, and tabs stretched to fill the width.
     */
    private void initTabsValue() {
        // 底部游标颜色
        mPagerSlidingTabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.black_word));
        // 0 as an ARGB colour is fully transparent, which is why the dividers disappear.
        mPagerSlidingTabStrip.setDividerColor(0); //修改之后竖线不显示
        // tab背景
        mPagerSlidingTabStrip.setBackgroundColor(ContextCompat.getColor(this, R.color.qiurui_white));
        // tab底部分割线
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        // 游标高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        // 选中的文字颜色
        mPagerSlidingTabStrip.setSelectedTextColor(ContextCompat.getColor(this, R.color.black_word));
        // 正常文字颜色
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(this, R.color.gray_word));
        //选中文字大小
        mPagerSlidingTabStrip.setSelectedTextSize(16);
        // The selected and normal text sizes match, so only the colour marks the selected tab.
        mPagerSlidingTabStrip.setTextSize(16); //此处为sp单位
        //游标与两边宽度差
        mPagerSlidingTabStrip.setIndicatorWidthMargin(DensityUtil.dip2px(this, 45));
        //是否填满宽度
        mPagerSlidingTabStrip.setShouldExpand(true);
    }
}
