/*
 * Shows a paged grid of goods, first from a cached JSON copy of page one and then from the replies
 * handed to getGoodsList. A swipe refresh goes back to page one, and stopping a scroll with the
 * last cell showing asks for the next page. isLoading allows one request at a time, and a refresh
 * that comes mid-request waits in refreshPending until the reply arrives. Page one's reply
 * replaces both the list and the cache, while later pages are appended. Tapping a cell opens the
 * goods detail screen with that item's id.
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
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.adapter.GoodsGrideAdapter;
import com.belretra.baijinka.net.presenter.GoodPresenter;
import com.belretra.baijinka.net.response.GoodListResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.GoodStacksResponseBean;
import com.belretra.baijinka.net.view.GoodView;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends Fragment implements GoodView, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	
	View rootView;
	private Gson gson = new Gson();
	private SwipeRefreshLayout mSwipeRefresh;
	private GoodPresenter mPresenter;
	private List<GoodResponseBean> goodList;
	private GoodsGrideAdapter mAdapter;
    private GridView goodsGridView;
    /**
     * Whether the last cell is visible, kept up to date by onScroll.
     */
    private boolean isPageDiv;
    /**
     * Page the last request asked for; onRefresh resets it to 1 and each load-more adds 1.
     */
    private int pageNum = 1;
    /**
     * True from sending a request until its reply reaches getGoodsList.
     */
    private boolean isLoading;
    private boolean refreshPending;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_life, container, false);
		initView();
		return rootView;
	}

	private void initView() {
		mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
		goodsGridView = (GridView) rootView.findViewById(R.id.gridview);
		goodList = new ArrayList<GoodResponseBean>();
		mPresenter = new GoodPresenter(this);
		mAdapter = new GoodsGrideAdapter(getActivity(), goodList);
		goodsGridView.setAdapter(mAdapter);
		goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent detailIntent = new Intent();
				detailIntent.setClass(getActivity(), GoodDetailActivity.class);
				detailIntent.putExtra("goodId", goodList.get(position)
						.getGoodsId());
				startActivity(detailIntent);
			}
		});
		// The cached list is on screen before the first request goes out.
		loadHotProCache();
		mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
		mSwipeRefresh.setOnRefreshListener(this);
		goodsGridView.setOnScrollListener(this);
		AnimationSet animationSet = new AnimationSet(false);  
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(500);
		animationSet.addAnimation(alpha);  
		// Each cell fades in over 500 ms, and each next cell starts 0.3 × 500 = 150 ms after the
		// one before it.
		LayoutAnimationController lac = new LayoutAnimationController(animationSet, 0.3f);  
		goodsGridView.setLayoutAnimation(lac);
		
		pageNum = 1;
		isLoading = true;
		mPresenter.getGoodList(pageNum, 0);
	}

	@Override
	public void getGoodById(GoodResponseBean result) {
		
	}

	@Override
	public void getGoodsList(GoodListResponseBean result) {
		isLoading = false;
		// A refresh asked for while this reply was pending is sent now, and this reply dropped.
		if (refreshPending) {
			refreshPending = false;
			isLoading = true;
			mPresenter.getGoodList(pageNum, 0);
			return;
		}
		if (result == null) {
			mSwipeRefresh.setRefreshing(false);
			return;
		}
		// A reply whose list serializes to exactly the cached JSON is skipped, because
		// loadHotProCache already put it on screen. On later pages the same test is made against
		// page one's cache.
		if (!IOUtil.getInstance(getActivity()).getHotPro()
				.equals(gson.toJson(result.getList()))) {
			// Only page one replaces the cache and the shown list; page 2, for example, is added
			// after page one's items.
			if (pageNum == 1) {
				IOUtil.getInstance(getActivity()).saveHotPro(gson.toJson(result.getList()));
				goodList.clear();
			}
			goodList.addAll(result.getList());
			mAdapter.notifyDataSetChanged();
		}
		
		// The spinner stops on every path that keeps the reply, whether or not the list changed.
		mSwipeRefresh.setRefreshing(false);
	}

	@Override
	public void getGoodStacks(List<GoodStacksResponseBean> result) {
		
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		if (isLoading) {
			refreshPending = true;
		} else {
			isLoading = true;
			mPresenter.getGoodList(pageNum, 0);
		}
		// The grid is emptied and refilled from the cache at once, so with no cache it stays empty
		// until page one arrives.
		goodList.clear();
		loadHotProCache();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// The next page loads once scrolling stops (SCROLL_STATE_IDLE) with the last
		// item showing. There is no end-of-data check, so each such stop with no request pending
		// asks for another page.
		if (isPageDiv && scrollState == SCROLL_STATE_IDLE && !isLoading){
			pageNum ++;
			isLoading = true;
			mPresenter.getGoodList(pageNum, 0);
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int first, int visibleCount, int totalCount) {
		// true once the last item is visible
		isPageDiv = first + visibleCount == totalCount;
	}
	
	private void loadHotProCache() {
		// When the cache is the empty string nothing is shown; otherwise the JSON is turned back
		// into a list of goods that replaces the shown items.
		if (!IOUtil.getInstance(getActivity()).getHotPro().equals("")) {
			Type type = new TypeToken<List<GoodResponseBean>>() {
			}.getType();
			List<GoodResponseBean> hotpros = gson.fromJson(IOUtil
					.getInstance(getActivity()).getHotPro(), type);
			goodList.clear();
			goodList.addAll(hotpros);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("GoodsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsFragment");
	}
}
