/*
 * Lists articles of type 7 in a paged, swipe-to-refresh ListView, fetched through ConsultPresenter
 * and delivered back to getConsultListResult. A page 1 reply replaces the list and later pages are
 * appended. An empty later page leaves the list unchanged. A null reply on a later page steps
 * pageNum back, so the next bottom scroll asks for the same page again. Tapping a row opens
 * ArticleDetailActivity with that article's id and type.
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

public class ActivityArticleFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ConsultView{
    View rootView;
    private Gson gson = new Gson();
    private FragmentActivity mContext;
    private ListView mListPanel;
    private int pageNum = 1;
    private List<ArticleResponseBean> resultList;
    private ArticleAdapter mAdapter;
    /**
     * Sent with every list request and again to the detail screen, so both use the same category.
     */
    private int type = 7;//活动文章
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * True when the last row is visible; updated on every onScroll call.
     */
    private boolean isPageDiv;
    /**
     * Checked only by the scroll path; set there and cleared by every reply.
     */
    private boolean isLoading;
    private ConsultPresenter mPresenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity_article, container, false);
        mContext = getActivity();
        resultList = new ArrayList<>();
        initView();
        setListener();
        return rootView;

    }

    private void initView() {

        mPresenter = new ConsultPresenter(this);
        mSwipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);
        mListPanel = (ListView)rootView.findViewById(R.id.club_main_listview);
        mAdapter = new ArticleAdapter(mContext,resultList);
        mListPanel.setAdapter(mAdapter);

        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        mListPanel.setOnScrollListener(this);


        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);// 设置动画显示时间
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.3f);
        mListPanel.setLayoutAnimation(controller);
        // The first page is requested once the adapter, listeners and layout animation are in
        // place.
        mPresenter.getConsultList(pageNum,type);
    }

    private void setListener() {
        mListPanel.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The extras articleId and articleType tell ArticleDetailActivity which article to
                // show.
                intent.putExtra("articleId", mAdapter.getItem(position).getId());
                intent.putExtra("articleType",type);
                intent.setClass(mContext, ArticleDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, and its reply replaces the whole list.
        pageNum = 1;
        mPresenter.getConsultList(pageNum,type);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only when scrolling has stopped with the last row visible and
        // no scroll-started request is pending.
        if (isPageDiv && !isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isLoading = true;
            pageNum++;
            mPresenter.getConsultList(pageNum,type);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Example: rows 5 to 14 visible out of 15 gives 5 + 10 == 15, so paging is armed.
        isPageDiv = (firstVisibleItem + visibleItemCount == totalItemCount);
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

    @Override
    public void getConsultByIdResult(ArticleResponseBean result) {
    }

    @Override
    public void getConsultListResult(ArticleListResponseBean responseBean) {

        // The spinner and the loading flag are reset for every reply, including null, so a failed
        // load does not block later paging.
        mSwipeRefresh.setRefreshing(false);
        isLoading = false;
        // Example: a null reply for page 3 sets pageNum back to 2, so the next bottom scroll asks
        // for page 3 again; a null reply for page 1 leaves pageNum at 1.
        if (responseBean == null && pageNum > 1) {
            pageNum--;
        }
        if(responseBean != null){
            PLog.e(getClass(),"response bean count = " + responseBean.getList().size());
            // Page 1 replaces the list even when it is empty; on later pages an empty reply leaves
            // the adapter untouched.
            if (pageNum == 1) {
                resultList.clear();
                resultList.addAll(responseBean.getList());
                mAdapter.notifyDataSetChanged();
            } else if (responseBean.getList().size()!=0){
                    resultList.addAll(responseBean.getList());
                    mAdapter.notifyDataSetChanged();
            }
        }

    }
}
