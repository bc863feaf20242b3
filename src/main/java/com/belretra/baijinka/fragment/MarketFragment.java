/*
 * Hosts a two-tab pager whose first tab is GoodsFragment and whose second is StoreFragment, with a
 * styled tab strip above it. The search button opens the search screen with searchType 2. The cart
 * button opens the trolley screen when the stored login status is "true" and the login screen
 * otherwise. At creation a logged-in user's trolley count is requested, and getTrolleySumResult
 * swaps the cart background between a plain icon and a new-items icon. ioUtil is set in
 * onCreateView before initView, which reads the login status through it.
 */
package com.belretra.baijinka.fragment;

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
import android.widget.Button;
import android.widget.ImageView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.InfomationSearchActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.TrolleyActivity;
import com.belretra.baijinka.net.presenter.TrolleyPresenter;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;
import com.belretra.baijinka.net.view.TrolleyView;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class MarketFragment extends Fragment implements TrolleyView{
    private ViewPager mViewPager;

    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**搜索 购物车**/
    private ImageView mSearchBtn;
    /**
     * A Button whose background image, not its text, shows whether the trolley holds anything.
     */
    private Button mCartBtn;

    /**购物车**/
    private TrolleyPresenter mTrolleyPresenter;
    /**
     * Set in onCreateView and shared by the click handlers and initView for login status and
     * token.
     */
    private IOUtil ioUtil;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market,container,false);
        // Must come before initView, which reads the login status and token through ioUtil.
        ioUtil = IOUtil.getInstance(getActivity());
        initView();
        setListener();
        return rootView;
    }
    private void setListener(){
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), InfomationSearchActivity.class);
                intent.putExtra("searchType",2);
                startActivity(intent);
            }
        });

        mCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login status is stored as text, so any value other than "true", such as
                // "false", leads to the login screen.
                if(ioUtil.getLoginStatus().equals("true")) {
                    Intent intent = new Intent(getActivity(), TrolleyActivity.class);
                    // With SINGLE_TOP, a TrolleyActivity already at the top of the task is reused
                    // instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                else{
                    LoginEvent();
                }
            }
        });
    }
    //设置购物车
    public void setCartImage(boolean state){
        // True shows the new-items cart image and false the plain one. This is the same switch
        // getTrolleySumResult makes from the server count.
        if(state)
            mCartBtn.setBackgroundResource(R.drawable.cart_new);
        else
            mCartBtn.setBackgroundResource(R.drawable.cart);
    }

    /**
     * 去登录
     */
    public void LoginEvent() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }
    private void initView(){
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager)rootView.findViewById(R.id.pager_read);
        mSearchBtn = (ImageView)rootView.findViewById(R.id.toolbar_search_iv);
        mCartBtn = (Button)rootView.findViewById(R.id.message_btn);

        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The callbacks are left empty, so changing tabs triggers nothing beyond the strip's own
        // behaviour.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initTabsValue();
        // Opens on position 0, the "臻品" tab backed by GoodsFragment.
        mViewPager.setCurrentItem(0);

        /**
         * 购物车
         */
        mTrolleyPresenter = new TrolleyPresenter(this);
        // The count is requested only for logged-in users, and its reply arrives in
        // getTrolleySumResult. Everyone else gets the plain cart icon straight away.
        if(ioUtil.getLoginStatus().equals("true"))
            mTrolleyPresenter.getTrolleyCount(ioUtil.getToken());
        else
            mCartBtn.setBackgroundResource(R.drawable.cart);
    }
    /**
     * 设置Indicator的属性
     */
    @SuppressWarnings("deprecation")
    private void initTabsValue() {
        /**下划线**/
        mPagerSlidingTabStrip.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.black_word));
        /**tab**/
        mPagerSlidingTabStrip.setDividerColor(0);
        mPagerSlidingTabStrip.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.qiurui_white));
        mPagerSlidingTabStrip.setUnderlineHeight(0);
        /**下划线的高度**/
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                        .getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(ContextCompat.getColor(getActivity(), R.color.black_word));
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_word));
        mPagerSlidingTabStrip.setSelectedTextSize(14);
        mPagerSlidingTabStrip.setTextSize(14);
        mPagerSlidingTabStrip.setIndicatorHeightOffset(DensityUtil.dip2px(
                getActivity(), 0));
        mPagerSlidingTabStrip.setShouldExpand(true);
    }
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The title order must match getItem: index 0 is GoodsFragment and index 1 is
         * StoreFragment. getCount is taken from this array, so a new title also needs its own
         * branch in getItem.
         */
        private final String[] TITLES = { "臻品", "乐享" };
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
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // Every position other than 0 gets a StoreFragment.
            if(position == 0)
                return new GoodsFragment();
            else
                return new StoreFragment();
        }

    }

    @Override
    public void addGoodsToTrolleyResult(NormalResponseBean result) {

    }

    @Override
    public void updateTrolleyItemResult(NormalResponseBean result) {

    }

    @Override
    public void deleteTrolleyItemResult(NormalResponseBean result) {

    }

    @Override
    public void getTrolleyListResult(TrolleyListResponseBean result) {

    }

    @Override
    public void getTrolleySumResult(NormalResponseBean<TrolleySumResponseBean> result) {
        // A null reply leaves the icon as it was.
        if(result != null){
            // Any non-zero sum, such as 3, shows the new-items image, and 0 shows the plain cart.
            if(result.getData().getSum() != 0)
                mCartBtn.setBackgroundResource(R.drawable.cart_new);
            else
                mCartBtn.setBackgroundResource(R.drawable.cart);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page under the simple class name "MarketFragment", and onPause ends it under
        // the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
