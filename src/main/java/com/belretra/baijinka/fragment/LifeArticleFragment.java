/*
 * Shows a paged list of articles from the consult presenter for one fixed type code, without any
 * local cache. Page 1, from the first load or from pull-to-refresh, replaces the list. Later pages
 * are appended and are requested when an idle scroll stops at the bottom. isLoading allows only
 * one next-page request at a time, and when a next-page reply is null, pageNum is rolled back so
 * that page can be asked for again. Tapping a row opens the article detail screen with that
 * article's id and the same type code.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ArticleDetailActivity;
import com.belretra.baijinka.adapter.ArticleAdapter;
import com.belretra.baijinka.net.presenter.ConsultPresenter;
import com.belretra.baijinka.net.response.ArticleListResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.view.ConsultView;
import com.belretra.baijinka.util.PLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class LifeArticleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
                                                             AbsListView.OnScrollListener, ConsultView {
    View rootView;

    private List<ArticleResponseBean> resultList;

    private SwipeRefreshLayout mSwipeRefresh;
    private ListView mListPanel;
    private FragmentActivity mContext;
    private ArticleAdapter mAdapter;

    private boolean isPageDiv;
    /**
     * Set when a next-page request is sent and cleared by every reply, so an idle stop at the
     * bottom can't send a second next-page request while one is pending.
     */
    private boolean isLoading;

    private Gson gson = new Gson();

    private ConsultPresenter mPresenter;
    private int pageNum = 1;
    /**
     * The type code sent with every list request and passed to the detail screen as "articleType".
     */
    private int type = 9;

    public LifeArticleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity_article, container, false);

        // These must be set before initView, which builds the adapter from both.
        mContext = getActivity();
        resultList = new ArrayList<>();

        initView();
        setListener();

        return rootView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mPresenter = new ConsultPresenter(this);

        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mListPanel = (ListView) rootView.findViewById(R.id.club_main_listview);

        mAdapter = new ArticleAdapter(mContext, resultList);
        mListPanel.setAdapter(mAdapter);

        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue,
                R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        mListPanel.setOnScrollListener(this);

        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        mListPanel.setLayoutAnimation(controller);

        // The first request uses pageNum's starting value of 1.
        mPresenter.getConsultList(pageNum,type);
    }

    private void setListener() {
        mListPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("articleId", mAdapter.getItem(position).getId());
                intent.putExtra("articleType", type);
                intent.setClass(mContext, ArticleDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply replace the list; isLoading is left as it is here.
        pageNum = 1;
        mPresenter.getConsultList(pageNum, type);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, on page 2 with the last row visible and no reply pending, a stop sets
        // isLoading and requests page 3, and further stops are ignored until that reply clears
        // isLoading.
        if (isPageDiv && !isLoading && scrollState == SCROLL_STATE_IDLE)
        {
            isLoading = true;
            pageNum++;
            mPresenter.getConsultList(pageNum,type);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // This is true when the last row is visible, for example 6 + 4 == 10; an empty list also
        // gives true.
        isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void getConsultListResult(ArticleListResponseBean responseBean) {
        mSwipeRefresh.setRefreshing(false);
        // isLoading is cleared before anything else, so a null reply also lets the next scroll try
        // again.
        isLoading = false;

        // A failed page is rolled back: if page 3 comes back null, pageNum returns to 2, and the
        // next stop at the bottom asks for page 3 again. A null reply on page 1 keeps pageNum at
        // 1.
        if (responseBean == null && pageNum > 1)
        {
            pageNum--;
        }

        if (responseBean != null)
        {
            PLog.e(this.getClass(), "response bean count = " + responseBean.getList().size());

            // Page 1 replaces the list even when it is empty.
            if (pageNum == 1)
            {
                resultList.clear();
                resultList.addAll(responseBean.getList());
                mAdapter.notifyDataSetChanged();
            }
            else
            {
                // An empty later page leaves the list unchanged, and pageNum stays on that page.
                if (responseBean.getList().size() != 0)
                {
                    resultList.addAll(responseBean.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void getConsultByIdResult(ArticleResponseBean result) {

    }
}
