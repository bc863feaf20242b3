/*
 * Lists discount messages (category "3" in each request) in a sticky-header list, first from a
 * JSON copy stored through IOUtil and then from the network, ten per page. onResume and
 * pull-to-refresh request page 1; stopping a scroll on the last row requests the next page.
 * getMessageListResult stores page 1 as the new cache, replaces or appends rows, and ends the
 * refresh spinner. Tapping a row opens a screen chosen by its item type and then marks the message
 * read. pageNum, isPageDiv and isFirstPageLoading are shared by the scroll callbacks, the requests
 * and the result handler.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.StoreDetailActivity;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.LogisticMessageAdapter;
import com.belretra.baijinka.net.presenter.MessagePresenter;
import com.belretra.baijinka.net.response.MessageListResponseBean;
import com.belretra.baijinka.net.response.MessageResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;
import com.belretra.baijinka.net.view.MessageView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 类描述：优惠信息
 */
public class DiscountMessageFragment extends Fragment implements
        MessageView,
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    private StickyListHeadersListView mListView;
    private SwipeRefreshLayout mSwipeRefresh;
    View rootView;
    private List<MessageResponseBean> messageList;
    private LogisticMessageAdapter mAdapter;
    private MessagePresenter mPresenter;
    private Gson gson = new Gson();
    private int pageNum = 1;
    /**
     * True while the last row is on screen, as set by onScroll.
     */
    private boolean isPageDiv;
    /**
     * Set when page 1 is requested and cleared when any result arrives; while true, scrolling does
     * not ask for more pages.
     */
    private boolean isFirstPageLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_discount, container, false);
        initView();
        setListener();
        return rootView;
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mListView = (StickyListHeadersListView) rootView.findViewById(R.id.list_message_logistic);
        messageList = new ArrayList<>();
        mPresenter = new MessagePresenter(this);
        mAdapter = new LogisticMessageAdapter(getActivity(), messageList);
        mListView.setAdapter(mAdapter);
        // Fills the list from the stored copy before any network answer, so the screen is not
        // empty while page 1 loads.
        loadDiscountMessageCache();

        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);

        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        // Rows fade in from 0 to full over 500 ms, each starting 0.3 × 500 = 150 ms after the one
        // before.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        mListView.setLayoutAnimation(controller);
    }

    @Override
    public void onRefresh() {
        // The list is cleared and refilled from the cache, so until page 1 returns the screen
        // shows only the cached first page.
        pageNum = 1;
        messageList.clear();
        loadDiscountMessageCache();
        isFirstPageLoading = true;
        mPresenter.getMessageList("3", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // isPageDiv is set by onScroll when the last row is on screen, so stopping there asks for
        // the next page; every stop at the bottom adds one more page once the first page has
        // arrived.
        if (isPageDiv && !isFirstPageLoading && scrollState == SCROLL_STATE_IDLE) {
            pageNum++;
            mPresenter.getMessageList("3", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 5, visible count 5, total 10 gives 10 == 10, so paging is armed;
        // an empty list gives 0 + 0 == 0, which also arms it.
        isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PLog.e(getClass(), "message :" + mAdapter.getItem(position).getItemType() + " ; " + mAdapter.getItem(position).getMessageTitle() + " ; " + mAdapter.getItem(position).getItemId());
                Intent intent = new Intent();
                // Types 1, 2, 3 and 5 pass the item id under a different extra key each, and type
                // 4 passes the message URL; any other type starts no screen.
                switch (mAdapter.getItem(position).getItemType()) {
                    case 1:
                        PLog.e(getClass(), "message :" + mAdapter.getItem(position).getItemType() + " ; " + mAdapter.getItem(position).getMessageTitle() + " ; " + mAdapter.getItem(position).getItemId());
                        intent.putExtra("activityId", mAdapter.getItem(position).getItemId());
                        intent.setClass(getActivity(), ActivityDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("lifeID", mAdapter.getItem(position).getItemId());
                        intent.setClass(getActivity(), LifeDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("goodId", mAdapter.getItem(position).getItemId());
                        intent.setClass(getActivity(), GoodDetailActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.putExtra("url", mAdapter.getItem(position).getMessageUrl());
                        intent.setClass(getActivity(), WebviewActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent.putExtra("serviceId", mAdapter.getItem(position).getItemId());
                        intent.setClass(getActivity(), StoreDetailActivity.class);
                        startActivity(intent);
                        break;
                }
                // Runs after the switch for every tapped row, including types that open nothing.
                mPresenter.setMessageIsRead(mAdapter.getItem(position).getMessageId(), IOUtil.getInstance(getActivity()).getToken());
            }
        });
    }

    private void loadDiscountMessageCache() {
        // Skips parsing when nothing is stored; otherwise the stored JSON replaces the whole list.
        if (!IOUtil.getInstance(getActivity()).getDiscountMessage().equals("")) {
            Type listType = new TypeToken<List<MessageResponseBean>>() {
            }.getType();
            List<MessageResponseBean> discountMessages = gson.fromJson(IOUtil.getInstance(getActivity()).getDiscountMessage(), listType);
            messageList.clear();
            messageList.addAll(discountMessages);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getMessageListResult(MessageListResponseBean result) {
        // Compares the stored page-1 JSON with this page's JSON; when they match, nothing is
        // added, which keeps the cached rows already shown for page 1. The check runs for every
        // page, so a later page whose JSON equals the stored string is not appended either.
        if (!IOUtil.getInstance(getActivity()).getDiscountMessage().equals(gson.toJson(result.getList()))) {
            // Only page 1 overwrites the cache and clears the list; later pages are appended to
            // the rows already shown.
            if (pageNum == 1) {
                IOUtil.getInstance(getActivity()).saveDiscountMessage(gson.toJson(result.getList()));
                messageList.clear();
            }
            messageList.addAll(result.getList());
            mAdapter.notifyDataSetChanged();
        }
        // Cleared whatever the comparison found, so the next idle scroll at the bottom may request
        // page 2.
        isFirstPageLoading = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void getMessageIsReadResult(NormalResponseBean result) {

    }

    @Override
    public void getUnreadMessageResult(NormalResponseBean<UnreadMessageResponseBean> result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DiscountMessageFragment");
        // Each resume starts again at page 1 and blocks paging until that page arrives; the list
        // is not cleared here, so the result for page 1 replaces it only when it differs from the
        // cache.
        pageNum = 1;
        isFirstPageLoading = true;
        mPresenter.getMessageList("3", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscountMessageFragment");
    }
}
