/*
 * Shows life items in a grid, filled first from a JSON cache and then from the life presenter,
 * which replies through getLifeListResult. isLoading keeps at most one list request pending. A
 * pull-to-refresh that arrives during a pending request only sets refreshPending; when the pending
 * reply comes back it is discarded and a page-1 request is sent instead. Page-1 replies that
 * differ from the cache replace the grid and the cache. Later pages, requested when an idle scroll
 * ends at the bottom, are appended. Tapping a cell opens the detail screen with that item's id.
 */
package com.belretra.baijinka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.adapter.LifeGrideAdapter;
import com.belretra.baijinka.net.presenter.LifePresenter;
import com.belretra.baijinka.net.response.LifeListResponseBean;
import com.belretra.baijinka.net.response.LifeResponseBean;
import com.belretra.baijinka.net.view.LifeView;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LifeFragment extends Fragment implements LifeView,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    View rootView;

    private LifePresenter lp;

    private GridView lifeGridView;
    /**
     * The adapter's data; it is only cleared and refilled in place, each change followed by
     * notifyDataSetChanged.
     */
    private List<LifeResponseBean> lifeList;
    private LifeGrideAdapter adapter;

    //下拉刷新
    private SwipeRefreshLayout mSwipeRefresh;
    private boolean isPageDiv;
    /**
     * True from the moment a list request is sent until its reply reaches getLifeListResult.
     */
    private boolean isLoading;
    /**
     * Set by onRefresh when a request is already pending, and consumed by the next reply.
     */
    private boolean refreshPending;

    //获取生活列表页编号
    private int pageNum = 1;

    //json转换
    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_life, container, false);

        initView();

        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);

        lifeGridView = (GridView) rootView.findViewById(R.id.gridview);

        lifeList = new ArrayList<>();

        lp = new LifePresenter(this);

        adapter = new LifeGrideAdapter(getActivity(), lifeList);
        lifeGridView.setAdapter(adapter);
        lifeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent activityDetailIntent = new Intent();
                // lifeList is the adapter's data, so the tapped position gives that item's id for
                // the "lifeID" extra.
                activityDetailIntent.putExtra("lifeID",lifeList.get(position).getLifeId());
                activityDetailIntent.setClass(getContext(), LifeDetailActivity.class);
                startActivity(activityDetailIntent);
            }
        });

        // 先读取缓存
        loadLifeCache();

        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue,
                R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        lifeGridView.setOnScrollListener(this);

        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        lifeGridView.setLayoutAnimation(controller);

        // The cached items are shown before this first request, and isLoading makes any refresh or
        // scroll that comes before the reply wait for it.
        pageNum = 1;
        isLoading = true;
        lp.getLifeList(pageNum);
    }

    @Override
    public void onRefresh() {
        // pageNum is reset even when the request is deferred, so the request sent later from
        // getLifeListResult is for page 1.
        pageNum = 1;
        if (isLoading) {
            refreshPending = true;
        } else {
            isLoading = true;
            lp.getLifeList(pageNum);
        }

        // 清空列表并重新读取缓存
        lifeList.clear();
        // The grid shows the cached items again at once, without waiting for the reply.
        loadLifeCache();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, on page 2 with the last cell visible and nothing pending, a stop requests
        // page 3, and further stops do nothing until its reply arrives.
        if (isPageDiv && !isLoading && scrollState == SCROLL_STATE_IDLE)
        {
            isLoading = true;
            pageNum++;
            lp.getLifeList(pageNum);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 6 cells starting at 12 of 18 gives 12 + 6 == 18, which is true; an empty
        // grid also gives true.
        isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    /**
     * 读取缓存
     */
    private void loadLifeCache() {
        // Nothing is loaded when no cache string is stored.
        if (!IOUtil.getInstance(getActivity()).getLife().equals("")) {
            // The TypeToken keeps the element type, so Gson builds LifeResponseBean objects.
            Type listType = new TypeToken<List<LifeResponseBean>>() {}.getType();

            List<LifeResponseBean> lifes = gson.fromJson(IOUtil.getInstance(getActivity()).getLife(), listType);

            lifeList.clear();
            lifeList.addAll(lifes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getLifeByIdResult(LifeResponseBean result) {

    }

    @Override
    public void getLifeListResult(LifeListResponseBean result) {
        // isLoading is cleared first, and set again just below if a deferred refresh is sent.
        isLoading = false;
        // A refresh asked for while this reply was pending is sent now, and this reply dropped.
        if (refreshPending) {
            // For example, with a page-2 request pending the user pulls to refresh: pageNum
            // becomes 1 and this flag is set, then the page-2 reply is dropped here and page 1 is
            // requested, with the spinner still showing.
            refreshPending = false;
            isLoading = true;
            lp.getLifeList(pageNum);
            return;
        }
        // A null reply only stops the spinner, and pageNum keeps its value.
        if (result == null) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        // The reply is compared with the cache as JSON text; a list that serializes to exactly the
        // cached string changes nothing.
        if (!IOUtil.getInstance(getActivity()).getLife()
                .equals(gson.toJson(result.getList()))) {
            // Only page 1 is cached and replaces the grid; later pages are appended after the
            // cells already shown.
            if (pageNum == 1)
            {
                IOUtil.getInstance(getActivity()).saveLife(gson.toJson(result.getList()));
                lifeList.clear();
            }

            lifeList.addAll(result.getList());
            adapter.notifyDataSetChanged();
        }

        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page under a fixed name; onPause ends it.
        MobclickAgent.onPageStart("LifeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LifeFragment");
    }

}
