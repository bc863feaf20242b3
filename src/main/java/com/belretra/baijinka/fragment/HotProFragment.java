/*
 * Shows a list of goods, filled first from a JSON cache and then from the goods presenter, which
 * replies through getGoodsList. Pull-to-refresh and reaching the bottom of the list both send page
 * requests, and they share pageNum: a refresh resets it to 1, and an idle scroll at the bottom
 * increments it. A page-1 reply that differs from the cache replaces the list and overwrites the
 * cache, while later pages are appended. Tapping a row opens the detail screen for that good's id.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.adapter.HotProAdapter;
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

public class HotProFragment extends Fragment
        implements GoodView, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipeRefresh;
    View rootView;
    private GoodPresenter mPresenter;

    //商品列表适配器
    private HotProAdapter mAdapter;
    /**
     * The adapter's data; it is only cleared and refilled in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<GoodResponseBean> goodList;

    //商品列表
    private ListView mListView;
    /**
     * True while the last row is on screen, as set by onScroll.
     */
    private boolean isPageDiv;

    /**
     * The page to request; only page 1 replaces the list and is written to the cache.
     */
    private int pageNum = 1;

    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hotpro, container, false);

        // initView must run first, because setListener uses mListView, which initView looks up.
        initView();
        setListener();
        return rootView;
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent();
                detailIntent.setClass(getActivity(), GoodDetailActivity.class);
                detailIntent.putExtra("goodId", mAdapter.getItem(position).getGoodsId());
                startActivity(detailIntent);
            }
        });
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mListView = (ListView) rootView.findViewById(R.id.list_hotpro);

        goodList = new ArrayList<>();

        mPresenter = new GoodPresenter(this);

        mAdapter = new HotProAdapter(getActivity(), goodList);
        mListView.setAdapter(mAdapter);

        // 先读取缓存
        loadHotProCache();

        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue,
                R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);

        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        // Each row fades in over 500 ms, and with a delay factor of 0.3 each row starts 0.3 × 500
        // = 150 ms after the previous one.
        mListView.setLayoutAnimation(controller);

        // The cached items are already shown by now, so a reply that matches the cache can leave
        // them as they are.
        pageNum = 1;
        mPresenter.getGoodList(pageNum, 0);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // The page-1 request is sent first, and then the list is cleared and refilled from the
        // cache.
        mPresenter.getGoodList(pageNum, 0);

        // 清空列表并重新读取缓存
        goodList.clear();
        loadHotProCache();
    }

    @Override
    public void getGoodById(GoodResponseBean result) {

    }

    @Override
    public void getGoodsList(GoodListResponseBean result) {
        if (result == null)
            return;
        // The reply is compared with the cache as JSON text, so a list that serializes to exactly
        // the cached string changes nothing.
        if (!IOUtil.getInstance(getActivity()).getHotPro()
                .equals(gson.toJson(result.getList()))) {
            // Only page 1 replaces the list and the cache; a page-2 reply skips this block and its
            // items are appended after the ones already shown.
            if (pageNum == 1) {
                IOUtil.getInstance(getActivity()).saveHotPro(gson.toJson(result.getList()));
                goodList.clear();
            }

            goodList.addAll(result.getList());
            mAdapter.notifyDataSetChanged();
        }

        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void getGoodStacks(List<GoodStacksResponseBean> result) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each time the list comes to rest with its last row visible, one more page is requested.
        if (isPageDiv && scrollState == SCROLL_STATE_IDLE)
        {
            pageNum++;
            mPresenter.getGoodList(pageNum,0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // For example, 5 visible rows starting at row 10 of 15 gives 10 + 5 == 15, which is true;
        // an empty list gives 0 + 0 == 0, which is also true.
        isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    /**
     * 热销商品缓存
     */
    private void loadHotProCache() {
        if (!IOUtil.getInstance(getActivity()).getHotPro().equals("")) {
            // The TypeToken keeps the generic element type, so Gson builds GoodResponseBean
            // objects.
            Type listType = new TypeToken<List<GoodResponseBean>>() {}.getType();

            List<GoodResponseBean> hotpros = gson.fromJson(IOUtil.getInstance(getActivity()).getHotPro(), listType);

            goodList.clear();
            goodList.addAll(hotpros);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page under a fixed name; onPause ends it.
        MobclickAgent.onPageStart("HotProFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotProFragment");
    }
}
