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
import android.widget.ImageView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.InfomationSearchActivity;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

/**
 * Club tab (tab 1 of MainActivity): events to apply for and event articles, in a two-page pager
 * with a tab strip, under its own title bar with a search button (search range "报名、资讯").
 */
public class ClubFragment extends Fragment {
    View rootView;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_club, container, false);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.club_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.club_pager);
        ImageView searchBtn = (ImageView) rootView.findViewById(R.id.club_search_iv);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchType 1 searches events and articles.
                Intent intent = new Intent(getActivity(), InfomationSearchActivity.class);
                intent.putExtra("searchType", 1);
                startActivity(intent);
            }
        });
        // The adapter must be set before the strip is bound: the strip reads titles and count.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        initTabsValue(mPagerSlidingTabStrip, 3);
        return rootView;
    }

    /**
     * Same look as the market tab's strip, with an indicator of that height (dp). Also used by
     * ReadFragment and MessageActivity.
     */
    public static void initTabsValue(PagerSlidingTabStrip strip, int indicatorDp) {
        // Colours are read from the strip's own context, so this works from both a fragment and an
        // activity.
        Context c = strip.getContext();
        strip.setIndicatorColor(ContextCompat.getColor(c, R.color.black_word));
        // Colour 0 is fully transparent, which hides the tab dividers. Underline height 0 hides
        // the bottom line.
        strip.setDividerColor(0);
        strip.setBackgroundColor(ContextCompat.getColor(c, R.color.qiurui_white));
        strip.setUnderlineHeight(0);
        // This converts dp to pixels, and the cast truncates. At density 3, 3dp gives 9px; at
        // density 2.625, 7.875 becomes 7px.
        strip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorDp,
                c.getResources().getDisplayMetrics()));
        strip.setSelectedTextColor(ContextCompat.getColor(c, R.color.black_word));
        strip.setTextColor(ContextCompat.getColor(c, R.color.gray_word));
        strip.setSelectedTextSize(14);
        strip.setTextSize(14);
        strip.setShouldExpand(true);
    }

    /**
     * Page 0 is ActivityApplyFragment (events), page 1 ActivityArticleFragment (type 7 articles).
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles set both the tab count and the labels. A new title needs its own branch in
         * getItem, since every position but 0 gives the article page.
         */
        private final String[] TITLES = {"报名", "资讯"};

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
            // FragmentPagerAdapter calls getItem only when it holds no fragment for the position.
            // After that it reattaches the kept fragment by tag.
            return position == 0 ? new ActivityApplyFragment() : new ActivityArticleFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with onPageEnd in onPause, so every start is closed.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
