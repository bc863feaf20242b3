/*
 * Shows a paged, swipe-to-refresh list of activities, first filled from a JSON cache kept by
 * IOUtil and then from ActivityPresenter replies delivered to getActivityListResult. A page 1
 * reply replaces the list and overwrites the cache, and later pages are appended. isLoading keeps
 * at most one list request in flight across the initial, scroll and refresh paths. A refresh that
 * arrives during a request sets refreshPending, and the next reply is then discarded and the
 * request sent again. The search type depends on whether a latitude is stored.
 */
package com.belretra.baijinka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.adapter.ClubMainListAdapter;
import com.belretra.baijinka.net.presenter.ActivityPresenter;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ActivityListResponseBean;
import com.belretra.baijinka.net.view.ActivityView;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityApplyFragment extends Fragment
        implements ActivityView, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    View rootView;
    private FragmentActivity mContext;
    private Gson gson = new Gson();
    private ListView mListPanel;
    private int ScreenWidth;
    /**
     * Usable list height in pixels handed to the adapter: display height minus 117dp and the
     * status bar.
     */
    private int ScreenHeight;
    /**
     * 1-based page requested last; every refresh resets it to 1.
     */
    private int pageNum = 1;
    /**
     * True when the last list row is visible, as computed in onScroll; read when scrolling stops.
     */
    private boolean isPageDiv;
    private boolean isLoading;
    /**
     * Set when a refresh comes in while a request is pending; getActivityListResult replays the
     * request once and clears it.
     */
    private boolean refreshPending;
    private ClubMainListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * 0 when no latitude is stored and 1 otherwise; chosen once in initView and reused by every
     * later request.
     */
    private int searchType = 0;
    private ActivityPresenter mClubPresenter;
    private List<ActivityDetailResponseBean> resultList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity_apply, container, false);
        ScreenWidth = rootView.getMeasuredWidth();
        mContext = getActivity();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // Example: a 1920px display, a 72px status bar and dip2px returning 351 give 1920 - 351 -
        // 72 = 1497px.
        ScreenHeight = height - DensityUtil.dip2px(mContext, 117.0f) - getStatusBarHeight();
        mClubPresenter = new ActivityPresenter(this);
        resultList = new ArrayList<>();
        initView();
        setListener();
        return rootView;
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mListPanel = (ListView) rootView.findViewById(R.id.club_main_listview);
        mAdapter = new ClubMainListAdapter(mContext, resultList, ScreenHeight);
        mListPanel.setAdapter(mAdapter);
        // The cache is applied before the first request so stored items show while it is pending;
        // it needs mAdapter created just above.
        loadActivityCache();

        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        mListPanel.setOnScrollListener(this);


        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);// 设置动画显示时间
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        mListPanel.setLayoutAnimation(controller);

        pageNum = 1;
        // A stored latitude of exactly 0.0 counts as no location and selects searchType 0.
        if (IOUtil.getInstance(getContext()).getLatitude() == 0.0) {
            searchType = 0;
        } else {
            searchType = 1;
        }
        // Set before the request so a refresh or a bottom scroll during the first load cannot
        // start a second request.
        isLoading = true;
        mClubPresenter.getActivityList(pageNum, searchType, IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(getContext()).getLongitude());
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // While a request is pending the refresh is only recorded; getActivityListResult replays
        // it with pageNum already reset to 1.
        if (isLoading) {
            refreshPending = true;
        } else {
            isLoading = true;
            mClubPresenter.getActivityList(pageNum, searchType, IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(getContext()).getLongitude());
        }
        // The visible list falls back to the cached page 1 data at once, whether or not a request
        // was sent.
        resultList.clear();
        loadActivityCache();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only when scrolling has stopped with the last row visible and
        // no request is pending.
        if (isPageDiv && !isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pageNum++;
            isLoading = true;
            mClubPresenter.getActivityList(pageNum, searchType, IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(getContext()).getLongitude());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 10 to 19 visible out of 20 gives 10 + 10 == 20, so isPageDiv becomes true.
        isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    private void loadActivityCache() {
        //从缓存中读取活动数据
        if (!IOUtil.getInstance(getActivity()).getActivity().equals("")) {
            // The anonymous TypeToken subclass captures the generic list type so Gson builds
            // ActivityDetailResponseBean elements.
            Type listType = new TypeToken<List<ActivityDetailResponseBean>>() {
            }.getType();
            List<ActivityDetailResponseBean> activitys = gson.fromJson(IOUtil.getInstance(getActivity()).getActivity(), listType);
            resultList.clear();
            resultList.addAll(activitys);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        mListPanel.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent activityDetailIntent = new Intent();
                // The id is read from the adapter at the clicked position and sent under the key
                // activityId.
                activityDetailIntent.putExtra("activityId", mAdapter.getItem(position).getActivityId());
                activityDetailIntent.setClass(mContext, ActivityDetailActivity.class);
                startActivity(activityDetailIntent);
            }
        });
    }


    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the named platform dimension is not found, and the height
        // then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void getActivityByIdResult(ActivityDetailResponseBean result) {

    }

    @Override
    public void getActivityListResult(ActivityListResponseBean result) {
        // Cleared first so the replayed request below, or a later scroll, is allowed to proceed.
        isLoading = false;
        // A refresh came in during this request: the reply is dropped and page pageNum, which the
        // refresh set to 1, is fetched again while the spinner stays on.
        if (refreshPending) {
            refreshPending = false;
            isLoading = true;
            mClubPresenter.getActivityList(pageNum, searchType, IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(getContext()).getLongitude());
            return;
        }
        if (result != null) {
            // When the returned list serializes to exactly the cached JSON, the list and the
            // adapter are left untouched.
            if (!IOUtil.getInstance(getActivity()).getActivity().equals(gson.toJson(result.getList()))) {
                // Only page 1 is written to the cache and replaces the list; later pages are
                // appended to what is shown.
                if (pageNum == 1) {
                    IOUtil.getInstance(getActivity()).saveActivity(gson.toJson(result.getList()));
                    resultList.clear();
                }
                resultList.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
            }
        }
        // The spinner stops for every reply that is not replayed, including a null one.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void getActivityStatusResult(int status) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page tracking uses the class's simple name, and onPause ends the same
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
