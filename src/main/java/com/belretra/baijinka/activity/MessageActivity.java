/*
 * Holds the message centre's three tabs in a ViewPager, with a new message fragment for each tab,
 * linked to a sliding tab strip. onCreate registers the screen with activityManage, sets the
 * adapter and strip, and then moves to the tab named by the "messageType" extra. The tab titles,
 * the getItem positions and the indices picked in onCreate all share one order.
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
import com.belretra.baijinka.fragment.ClubFragment;
import com.belretra.baijinka.fragment.DiscountMessageFragment;
import com.belretra.baijinka.fragment.LogisticMessageFragment;
import com.belretra.baijinka.fragment.SystemMessageFragment;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

/**
 * Message centre: system, logistic and discount messages in three tabs. The "messageType" extra
 * uses the message types of MessagePresenter ("1" system, "2" logistic, "3" discount) to pick the
 * first tab shown; any other value ("0" from MainActivity) opens the system tab.
 */
public class MessageActivity extends BaseActivity {
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Registering lets the shared ActivityManage registry find this screen later.
        activityManage.addActivity(this);

        RelativeLayout mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        ((TextView) findViewById(R.id.title)).setText("消息");
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.message_tabs);
        mViewPager = (ViewPager) findViewById(R.id.message_pager);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        ClubFragment.initTabsValue(mPagerSlidingTabStrip, 2);

        // "2" selects page 1 and "3" selects page 2. A null extra, "1" or any other value leaves
        // the pager on page 0, its starting page.
        String messageType = getIntent().getStringExtra("messageType");
        if ("2".equals(messageType)) {
            mViewPager.setCurrentItem(1);
        } else if ("3".equals(messageType)) {
            mViewPager.setCurrentItem(2);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Index order is the page order: 0 system, 1 logistic, 2 discount. getItem and the
         * messageType checks in onCreate depend on it.
         */
        private final String[] TITLES = {"系统消息", "物流消息", "优惠信息"};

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

        /**
         * FragmentPagerAdapter calls getItem only when no fragment for that position is held yet,
         * so each tab's fragment is created once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return new SystemMessageFragment();
            else if (position == 1)
                return new LogisticMessageFragment();
            else
                return new DiscountMessageFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
