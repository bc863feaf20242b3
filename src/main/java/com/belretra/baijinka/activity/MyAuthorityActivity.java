/*
 * Shows the user's benefits as a two-page swipe view, "权益" and "电子券", with a PagerSlidingTabStrip
 * above the pager. onCreate creates both page fragments first, then builds the views and wires the
 * title-bar buttons, in that order. The back button closes the screen and the authority-center
 * button opens GiftsCenterActivity. onResume and onPause report page views and session time to
 * MobclickAgent.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.belretra.baijinka.fragment.MyAuthorityDigitalFragment;
import com.belretra.baijinka.fragment.MyAuthorityFragment;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class MyAuthorityActivity extends BaseActivity {

    /**
     * Each fragment is created once in getExtra and returned by MyPagerAdapter.getItem;
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment yet for
     * that position.
     */
    private MyAuthorityFragment myAuthorityFragment;
    private MyAuthorityDigitalFragment myAuthorityDigitalFragment;

    private RelativeLayout mReturn, mAuthorityCenter;
    private TextView mTitle;
    private boolean isEditting=false;
    private int currentPage;

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_authority);
        // Must run before initView: setting the adapter lets the pager ask getItem for pages, and
        // getItem returns these two fields.
        getExtra();
        initView();
        setListener();
    }

    private void getExtra() {
        myAuthorityFragment=new MyAuthorityFragment();
        myAuthorityDigitalFragment=new MyAuthorityDigitalFragment();
        // Registers this screen with activityManage along with creating the fragments.
        activityManage.addActivity(this);
    }

    private void initView() {
        mReturn=(RelativeLayout)findViewById(R.id.title_bar_back_rl);
        mTitle=(TextView)findViewById(R.id.title);
        mAuthorityCenter=(RelativeLayout)findViewById(R.id.title_bar_authority_gifts_center_rl);
        mTitle.setText("我的权益");
        mPagerSlidingTabStrip=(PagerSlidingTabStrip)findViewById(R.id.my_authority_tabs);
        mViewPager=(ViewPager)findViewById(R.id.my_authority_pager);
        // The adapter is attached before setViewPager, so the strip is bound to a pager that
        // already has its pages and titles.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        initTabsValue();
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAuthorityCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, GiftsCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initTabsValue() {
        // The indicator uses the same black_word color as the selected tab text, so the active
        // label and its underline match.
        mPagerSlidingTabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.black_word));
        //设置Tab的分割线是透明的
        mPagerSlidingTabStrip.setDividerColor(0);

        mPagerSlidingTabStrip.setBackgroundColor(ContextCompat.getColor(this, R.color.qiurui_white));
        //设置Tab Indicator的高度
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  0, getResources().getDisplayMetrics()));
        // The full-width underline above is set to 0 dip, so only this 2 dip indicator shows;
        // applyDimension scales dip by screen density, e.g. 2 dip on a density-3 screen gives 6
        // px.
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

        //设置Tab标题文字的大小
        mPagerSlidingTabStrip.setSelectedTextColor(ContextCompat.getColor(this, R.color.black_word));
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(this, R.color.gray_word));
        // Selected and unselected tabs use the same size, so only the text color marks the active
        // tab.
        mPagerSlidingTabStrip.setSelectedTextSize(12);
        mPagerSlidingTabStrip.setTextSize(12);

        // The margin and offset are given in dip and turned into pixels by DensityUtil before
        // being passed to the strip.
        mPagerSlidingTabStrip.setIndicatorWidthMargin(DensityUtil.dip2px(this,45));
        mPagerSlidingTabStrip.setIndicatorHeightOffset(DensityUtil.dip2px(this,10));
        mPagerSlidingTabStrip.setShouldExpand(true);
    }

    /**
     * Two pages: position 0 is myAuthorityFragment and every other position is
     * myAuthorityDigitalFragment; TITLES sets both the count and the tab labels.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"权益", "电子券"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions 0 to getCount()-1, so the index stays inside
            // TITLES.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? myAuthorityFragment : myAuthorityDigitalFragment;
        }

    }

    /**
     * onPageStart here pairs with onPageEnd in onPause under the same name, the simple class name
     * "MyAuthorityActivity", so each visit is counted as one page view.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        //友盟时长统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        //友盟时长统计
        MobclickAgent.onPause(this);
    }
}
