/*
 * Shows two lists, local stores and featured services, filling each first from JSON cached through
 * IOUtil and then from the network responses of two presenters. A response that differs from the
 * cache replaces both the cache and the list. Pull-to-refresh resets to page 1 and requests both
 * lists again. Scrolling near the bottom of the scroll view asks for the next page of services,
 * gated by canRefresh, which only a service response sets back to true. Page 1 of services
 * overwrites the list and the cache, and later pages are appended; tapping an item opens its
 * detail activity with the item's id as an extra.
 */
package com.belretra.baijinka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.LocalStoreDetailListActivity;
import com.belretra.baijinka.activity.StoreDetailActivity;
import com.belretra.baijinka.adapter.LocalStoreAdapter;
import com.belretra.baijinka.adapter.StoreAdapter;
import com.belretra.baijinka.net.presenter.LocalStorePresenter;
import com.belretra.baijinka.net.presenter.ServicePresenter;
import com.belretra.baijinka.net.response.LocalStoreResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ServiceListResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;
import com.belretra.baijinka.net.view.LocalStoreView;
import com.belretra.baijinka.net.view.ServiceView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.NoScrollListView;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.view.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment implements ServiceView, SwipeRefreshLayout.OnRefreshListener, LocalStoreView {

    private boolean isPageDiv;
    private FragmentActivity mContext;
    /**
     * 本地商戶列表
     */
    private NoScrollListView mLocalListPanel;
    private ObservableScrollView mScrollPanel;
    private StoreAdapter mAdapter;
    private LocalStoreAdapter mLocalAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * 优惠套利标题
     */
    private RelativeLayout mLocalTitle;
    /**
     * 精选商戶标题
     */
    private RelativeLayout mSpecialTitle;
    private ServicePresenter mServicePresenter;
    private LocalStorePresenter mLocalStorePresenter;
    /**
     * 精选商戶
     */
    private NoScrollListView mListPanel;
    private List<ServiceResponseBean> resultList;
    /**
     * 本地商户
     */
    private List<LocalStoreResponseBean> localResultList;
    /**
     * Used both to parse the cached JSON strings and to serialize fresh responses, so they can be
     * compared text-for-text with the cache.
     */
    private Gson gson = new Gson();
    /**
     * Page of the service list currently requested, starting at 1. It is reset on create and
     * refresh and raised by the scroll listener; getServiceListResult reads it to choose between
     * replacing and appending.
     */
    private int pageNum = 1;
    private int searchType = 0;
    /**
     * Lets only one next-page request run at a time. It is cleared when a page is requested and
     * set again only in getServiceListResult.
     */
    private boolean canRefresh = false;

    /**
     * setUserVisibleHint can arrive before onCreateView has run, while the list views are still
     * null, so focus is only moved once this is true.
     */
    private boolean viewIsLoaded = false;

    View rootView;

    public StoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_store, container, false);
        mContext = getActivity();
        mServicePresenter = new ServicePresenter(this);
        mLocalStorePresenter = new LocalStorePresenter(this);
        // Must exist before initView, because the service adapter is built on it and the cache
        // loader fills it.
        resultList = new ArrayList<ServiceResponseBean>();
        // Keeps scroll events during the first layout from asking for page 2 before page 1 has
        // answered.
        canRefresh = false;
        initView();
        setListener();

        viewIsLoaded = true;

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewIsLoaded) {
            setFocusOnToppestView();
        }

    }

    /**
     * 将焦点置于顶端View
     */
    private void setFocusOnToppestView() {
        // initView makes this list non-focusable, and requestFocus does nothing on a non-focusable
        // view, so focusability has to be restored first.
        mLocalListPanel.setFocusable(true);
        mLocalListPanel.requestFocus();
    }

    @SuppressWarnings({ "unchecked", "unused" })
    private void initView() {

        LocalStoreResponseBean localStoreSample = new LocalStoreResponseBean();
        localStoreSample.setPic("http://img4.imgtn.bdimg.com/it/u=3755433025,2125596283&fm=11&gp=0.jpg");
        localStoreSample.setTitle("local store title");
        localStoreSample.setSubtitle("local store subtitle");
        // The cache loaders and getLocalStoreList change this same list in place and then call
        // notifyDataSetChanged on the adapter built from it.
        localResultList = new ArrayList<LocalStoreResponseBean>();
        // 实例化控件
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mScrollPanel = (ObservableScrollView) rootView.findViewById(R.id.store_list_scrollview);
        mLocalTitle = (RelativeLayout) rootView.findViewById(R.id.store_list_local_discount_title);
        mSpecialTitle = (RelativeLayout) rootView.findViewById(R.id.store_list_special_store_title);
        mLocalListPanel = (NoScrollListView) rootView.findViewById(R.id.store_list_local_discount);
        mListPanel = (NoScrollListView) rootView.findViewById(R.id.store_listview);
        mLocalAdapter = new LocalStoreAdapter(mContext, localResultList);
        mAdapter = new StoreAdapter(mContext, resultList);
        mListPanel.setAdapter(mAdapter);
        mLocalListPanel.setAdapter(mLocalAdapter);
        mLocalListPanel.setFocusable(false);
        mListPanel.setFocusable(false);

        // Runs after the adapters and mLocalTitle are assigned, because the loaders use them, and
        // before the requests, so cached content shows while the network answers.
        loadLocalStoreCache();
        loadServiceCache();

        // 给控件添加事件监听器
        /* 设置参数 */
        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);

        // 为ListView设置动画控制器
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        // Each row fades in over 500 ms, and the next row starts 0.3 × 500 = 150 ms after the
        // previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        mListPanel.setLayoutAnimation(controller);

        pageNum = 1;
        if (IOUtil.getInstance(getContext()).getLatitude() == 0) {
            searchType = 0;
        } else {
            searchType = 1;
        }
        searchType = 0;
        // Both calls answer asynchronously, through getLocalStoreList and getServiceListResult.
        // The service call asks for 10 items of page pageNum, using the stored latitude and
        // longitude.
        mLocalStorePresenter.getAllLocalStore();
        mServicePresenter.getServiceList(10, pageNum, searchType,
                IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(getContext()).getLongitude());
    }

    /**
     * 载入缓存數據
     */
    private void loadLocalStoreCache() {
        // An empty string means nothing is cached. Otherwise the text is parsed as a JSON array,
        // and the section title is hidden when that array is empty.
        if (!IOUtil.getInstance(getActivity()).getLocalStore().equals("")) {
            Type listType = new TypeToken<List<LocalStoreResponseBean>>() {
            }.getType();
            List<LocalStoreResponseBean> services = gson.fromJson(IOUtil.getInstance(getActivity()).getLocalStore(), listType);
            localResultList.clear();
            localResultList.addAll(services);
            mLocalAdapter.notifyDataSetChanged();
            if (localResultList.size() == 0) {
                mLocalTitle.setVisibility(View.GONE);
            } else {
                mLocalTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The requests go out first, and then both lists are cleared and refilled from the cache,
        // so the last saved data stays on screen until the responses arrive. The spinner is
        // stopped only in getServiceListResult.
        pageNum = 1;
        mServicePresenter.getServiceList(10, pageNum, searchType, IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(getContext())
                .getLongitude());
        resultList.clear();
        mLocalStorePresenter.getAllLocalStore();
        localResultList.clear();
        loadServiceCache();
        loadLocalStoreCache();
    }

    /**
     * 载入缓存数据
     */
    private void loadServiceCache() {
        // Same pattern as the local store cache, but with no title to toggle.
        if (!IOUtil.getInstance(getActivity()).getService().equals("")) {
            Type listType = new TypeToken<List<ServiceResponseBean>>() {
            }.getType();
            List<ServiceResponseBean> services = gson.fromJson(IOUtil.getInstance(getActivity()).getService(), listType);
            resultList.clear();
            resultList.addAll(services);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {

        // 设置“精选商戶”的监听器
        mListPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent serviceDetailIntent = new Intent();
                // The detail screen receives the mall id of the tapped row under the key
                // serviceId.
                serviceDetailIntent.putExtra("serviceId", mAdapter.getItem(position).getMallId());
                serviceDetailIntent.setClass(mContext, StoreDetailActivity.class);
                startActivity(serviceDetailIntent);
            }
        });
        // 设置ScrollView的监听器
        mScrollPanel.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                PLog.e(getClass(), "storeFragment scrollview height test\n" + "y=" + y + "\n" + "scrollView.getChildAt(0).getMeasuredHeight()="
                        + scrollView.getChildAt(0).getMeasuredHeight());
                // Remaining distance = content height − scroll offset − viewport height. With
                // content 2000, viewport 800 and y 1150 it is 2000 − 1150 − 800 = 50, which is
                // below 100, so the next page is requested. canRefresh is cleared at once, so
                // later scroll events don't request it again.
                if ((scrollView.getChildAt(0).getMeasuredHeight() - y - scrollView.getMeasuredHeight() < 100) && canRefresh) {
                    canRefresh = false;
                    pageNum++;
                    mServicePresenter.getServiceList(10, pageNum, searchType, IOUtil.getInstance(getContext()).getLatitude(), IOUtil.getInstance(
                            getContext()).getLongitude());
                }
            }
        });
        // 设置“本地商戶”的监听器
        mLocalListPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail list screen gets both the title and the id of the tapped local store.
                Intent localStoreIntent = new Intent(mContext, LocalStoreDetailListActivity.class);
                localStoreIntent.putExtra("title", mLocalAdapter.getItem(position).getTitle());
                localStoreIntent.putExtra("id", mLocalAdapter.getItem(position).getId());
                startActivity(localStoreIntent);
            }
        });
    }

    @Override
    public void getServiceListResult(NormalResponseBean<ServiceListResponseBean> result) {
        // Set before the null check, so paging is unlocked and the refresh spinner stopped even
        // when the request failed or the response carries no data.
        canRefresh = true;
        mSwipeRefresh.setRefreshing(false);
        // A null result or null data leaves both lists as they are.
        if (result != null && result.getData() != null) {
            // 與本地緩存进行比较
            if (!IOUtil.getInstance(getActivity()).getService().equals(gson.toJson(result.getData().getList()))) {
                // Only page 1 is written to the cache and replaces the list; later pages are
                // appended, so the cache holds at most the first page.
                if (pageNum == 1) {
                    IOUtil.getInstance(getActivity()).saveService(gson.toJson(result.getData().getList()));
                    resultList.clear();
                }
                resultList.addAll(result.getData().getList());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Required by ServiceView; this screen makes no by-id requests.
     */
    @Override
    public void getServiceByIdResult(NormalResponseBean<ServiceResponseBean> result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page-end call in onPause, so the analytics page span covers the time the
        // fragment is resumed.
        MobclickAgent.onPageStart("StoreFragment"); // 统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoreFragment");
    }

    @Override
    public void getLocalStoreList(List<LocalStoreResponseBean> result) {
        // A null result is treated as a network failure and only shows a toast, keeping the
        // current list.
        if (result != null) {
            // 與本地緩存进行比较
            if (!IOUtil.getInstance(getActivity()).getLocalStore().equals(gson.toJson(result))) {
                // The cache is saved before the list is replaced, so the next cache load shows
                // this same data; an empty result hides the section title.
                IOUtil.getInstance(getActivity()).saveLocalStore(gson.toJson(result));
                localResultList.clear();
                localResultList.addAll(result);
                mLocalAdapter.notifyDataSetChanged();
                if (localResultList.size() == 0) {
                    mLocalTitle.setVisibility(View.GONE);
                } else {
                    mLocalTitle.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Toast.makeText(mContext, "网络故障了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Required by LocalStoreView; left empty here.
     */
    @Override
    public void getLocalStoreById(LocalStoreResponseBean responseBean) {
    }

}
