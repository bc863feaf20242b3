/*
 * Shows system messages in a list with sticky headers, loaded 10 at a time through
 * MessagePresenter with the stored token. The cached first page is shown at once, then replaced
 * when page 1 arrives with different content. onScroll records whether the last row is visible,
 * and onScrollStateChanged requests the next page when scrolling stops there. isLoading blocks a
 * second request until getMessageListResult answers, and a page shorter than 10 marks the end.
 * Pull-to-refresh resets paging and reloads page 1.
 */
package com.belretra.baijinka.fragment;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.SystemMessageAdapter;
import com.belretra.baijinka.net.presenter.MessagePresenter;
import com.belretra.baijinka.net.response.MessageListResponseBean;
import com.belretra.baijinka.net.response.MessageResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;
import com.belretra.baijinka.net.view.MessageView;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SystemMessageFragment extends Fragment implements MessageView, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * True while the last row of the list is on screen; onScroll updates it and
     * onScrollStateChanged reads it.
     */
    private boolean isPageDiv;
    private MessagePresenter mPresenter;
    private SystemMessageAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private StickyListHeadersListView mListView;
    private List<MessageResponseBean> messageList;
    private Gson gson = new Gson();
    private int pageNum = 1;
    /**
     * True from each request until getMessageListResult runs.
     */
    private boolean isLoading;
    /**
     * Set when a page returns fewer than 10 items; 7 items, for example, stops paging until a
     * refresh resets it.
     */
    private boolean isLastPage;

    View rootView;

    public SystemMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_message_system, container, false);
        // Inflate the layout for this fragment
        initView();
        return rootView;
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mListView = (StickyListHeadersListView) rootView.findViewById(R.id.list_message_system);
        messageList = new ArrayList<MessageResponseBean>();
        mPresenter = new MessagePresenter(this);
        mAdapter = new SystemMessageAdapter(getActivity(), messageList, mPresenter);
        mListView.setAdapter(mAdapter);

        // Runs after the adapter is set, so notifyDataSetChanged reaches the list view.
        loadSystemMessageCache();

        /* 设置参数 */
        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
        // 给控件绑定监听器
        mSwipeRefresh.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        // 为ListView设置动画控制器
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        // Rows fade in over 500 ms each, staggered by 0.3 × 500 = 150 ms.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        mListView.setLayoutAnimation(controller);

        pageNum = 1;
        // Marks the first request as in flight, so an idle scroll state during the first layout
        // can't start page 2.
        isLoading = true;
        isLastPage = false;
        // The page size of 10 must match the 10 used in getMessageListResult to detect the last
        // page.
        mPresenter.getMessageList("1", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
    }

    /**
     * 缓存-系统消息
     */
    private void loadSystemMessageCache() {

        if (!IOUtil.getInstance(getActivity()).getSystemMessage().equals("")) {
            Type listType = new TypeToken<List<MessageResponseBean>>() {
            }.getType();
            List<MessageResponseBean> systemMessages = gson.fromJson(IOUtil.getInstance(getActivity()).getSystemMessage(), listType);
            messageList.clear();
            messageList.addAll(systemMessages);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Resets the paging state before anything else, so a scroll during the refresh can't
        // request a page that is out of date.
        pageNum = 1;
        isLoading = true;
        isLastPage = false;
        messageList.clear();
        loadSystemMessageCache();
        mPresenter.getMessageList("1", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否拉到底
        if (isPageDiv && !isLoading && !isLastPage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isLoading = true;
            pageNum++;
            mPresenter.getMessageList("1", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example 5 + 5 = 10 when rows 5–9 of 10 are shown. An empty list also gives 0 + 0 = 0
        // and counts as at the bottom.
        isPageDiv = firstVisibleItem + visibleItemCount == totalItemCount;

    }

    @Override
    public void getMessageListResult(MessageListResponseBean result) {
        isLoading = false;
        // Decided before the cache comparison, so the end is still detected when the page matches
        // the cache.
        isLastPage = result.getList().size() < 10;
        // 與本地緩存进行比较
        if (!IOUtil.getInstance(getActivity()).getSystemMessage().equals(gson.toJson(result.getList()))) {
            if (pageNum == 1) {
                IOUtil.getInstance(getActivity()).saveSystemMessage(gson.toJson(result.getList()));
                messageList.clear();
            }
            messageList.addAll(result.getList());
            mAdapter.notifyDataSetChanged();
        }
        // Stops the spinner after the list is updated, whether or not anything changed.
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Required by MessageView; not used by this screen.
     */
    @Override
    public void getMessageIsReadResult(NormalResponseBean result) {

    }

    @Override
    public void getUnreadMessageResult(NormalResponseBean<UnreadMessageResponseBean> result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SystemMessageFragment"); // 统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SystemMessageFragment");
    }
}
