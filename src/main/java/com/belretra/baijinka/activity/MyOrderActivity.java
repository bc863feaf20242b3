/*
 * Shows the user's orders on three swipeable pages: activity bookings, goods orders and "乐享"
 * orders. Three plain TextViews in the layout act as a segmented tab bar. Tapping a tab only moves
 * the ViewPager, and the pager's page-selected callback restyles all three tabs, so highlighting
 * happens in one place. The first tab is highlighted by hand at startup. onResume and onPause
 * report page views and session time to MobclickAgent.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.MyGoodOrderFragment;
import com.belretra.baijinka.fragment.MyP2POrderFragment;
import com.belretra.baijinka.fragment.MySubscribeFragment;
import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends BaseActivity {

    /**
     * All three fragments are created in getExtra before initView sets the adapter, because
     * getItem returns these fields.
     */
    private MySubscribeFragment mySubscribeFragment;
    private MyGoodOrderFragment myGoodOrderFragment;
    private MyP2POrderFragment myP2POrderFragment;

    private RelativeLayout mReturn;
    private boolean isEditting=false;
    private int currentPage;

    private ViewPager mViewPager;
    /**
     * mTab1, mTab2 and mTab3 stand for pager positions 0, 1 and 2; the click handlers and
     * onPageSelected rely on this mapping.
     */
    private TextView mTab1,mTab2,mTab3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        getExtra();
        initView();
        setListener();
    }

    private void getExtra() {
        mySubscribeFragment=new MySubscribeFragment();
        myGoodOrderFragment=new MyGoodOrderFragment();
        myP2POrderFragment=new MyP2POrderFragment();
    }

    private void initView() {
        mReturn=(RelativeLayout)findViewById(R.id.title_bar_back_rl);

        mTab1=(TextView)findViewById(R.id.order_detail_tab1);
        mTab2=(TextView)findViewById(R.id.order_detail_tab2);
        mTab3=(TextView)findViewById(R.id.order_detail_tab3);

        mViewPager=(ViewPager)findViewById(R.id.my_order_pager);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is first reset to black text and its "off" background, then only the
                // selected one gets white text and its "on" background, so exactly one tab is lit;
                // e.g. swiping from page 0 to 1 clears tab1 and lights tab2.
                mTab1.setTextColor(getResources().getColor(R.color.black_word));
                mTab2.setTextColor(getResources().getColor(R.color.black_word));
                mTab3.setTextColor(getResources().getColor(R.color.black_word));
                mTab1.setBackgroundResource(R.drawable.new_slide_background_left_off);
                mTab2.setBackgroundResource(R.drawable.new_slide_background_center_off);
                mTab3.setBackgroundResource(R.drawable.new_slide_background_right_off);
                // The left, center and right drawables follow each tab's place in the row, so each
                // case sets the matching "on" variant.
                switch (position){
                    case 0:
                        mTab1.setTextColor(getResources().getColor(R.color.qiurui_white));
                        mTab1.setBackgroundResource(R.drawable.new_slide_background_left_on);
                        break;
                    case 1:
                        mTab2.setTextColor(getResources().getColor(R.color.qiurui_white));
                        mTab2.setBackgroundResource(R.drawable.new_slide_background_center_on);
                        break;
                    case 2:
                        mTab3.setTextColor(getResources().getColor(R.color.qiurui_white));
                        mTab3.setBackgroundResource(R.drawable.new_slide_background_right_on);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A fresh pager already shows page 0, and selecting that same page does not report a page
        // change, so tab1 is styled here by hand.
        mViewPager.setCurrentItem(0);
        mTab1.setTextColor(getResources().getColor(R.color.qiurui_white));
        mTab1.setBackgroundResource(R.drawable.new_slide_background_left_on);
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab taps only change the page; if the page changes, onPageSelected does the
                // restyling. Tapping the tab that is already selected changes nothing.
                mViewPager.setCurrentItem(0);
            }
        });
        mTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });
        mTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(2);
            }
        });
    }

    private void initTabsValue() {
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * TITLES has three entries, which sets getCount to 3 to match the three tab views; the
         * visible labels come from the layout's TextViews.
         */
        private final String[] TITLES = {"活动预约", "商品订单", "乐享订单"};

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
            // Position 0 maps to bookings and 1 to goods orders; any other position, which in
            // practice is only 2, maps to the P2P order list.
            return position==0 ? mySubscribeFragment
                    : position==1?myGoodOrderFragment:myP2POrderFragment;
        }

    }

    /**
     * Page start here pairs with page end in onPause under the simple class name, so MobclickAgent
     * counts each visit and its duration.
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
