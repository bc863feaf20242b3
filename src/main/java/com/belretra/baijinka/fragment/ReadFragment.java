package com.belretra.baijinka.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretra.baijinka.R;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

/**
 * Read tab (tab 3 of MainActivity): life stories, life articles and the e-book page, in a pager
 * with a tab strip under its own title bar.
 */
public class ReadFragment extends Fragment {
    View rootView;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * It is created at once, so forceRefresh always has a target. instantiateItem swaps in the
     * instance the pager really shows.
     */
    private BookFragment bookFragment = new BookFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read, container, false);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.read_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.read_pager);
        // All pages stay alive, so the book page can be refreshed from forceRefresh at any time.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        ClubFragment.initTabsValue(mPagerSlidingTabStrip, 3);
        return rootView;
    }

    /**
     * Reloads the e-book page, e.g. after a book was paid for ("返回阅读"). Does nothing until the
     * book page has built its view.
     */
    public void forceRefresh() {
        // An instance the pager never attached, such as the initial one after a restore, has no
        // view and is skipped.
        if (bookFragment.getView() != null) {
            bookFragment.forceRefresh();
        }
    }

    /**
     * Page 0 LifeFragment, page 1 LifeArticleFragment (type 9 articles), page 2 BookFragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"白金人生", "生活资讯", "电子书"};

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
            if (position == 0)
                return new LifeFragment();
            else if (position == 1)
                return new LifeArticleFragment();
            else
                return bookFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, FragmentPagerAdapter returns the restored fragment found by tag
            // without calling getItem. The field is pointed at it here, or forceRefresh would
            // reach a detached instance.
            Object item = super.instantiateItem(container, position);
            if (position == 2)
                bookFragment = (BookFragment) item;
            return item;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
