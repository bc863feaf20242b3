/*
 * Shows a paged list of messages of type "2", with pull-to-refresh and loading more when the list
 * is scrolled to the bottom. Page one is cached as JSON through IOUtil and shown before the
 * network reply arrives. The scroll callbacks and the result callback share pageNum, isLoading,
 * isLastPage and isPageDiv to decide when another page may be asked for. Page one replaces the
 * list while later pages are appended to it. Tapping a row opens the express detail screen and
 * asks the presenter to mark that message read.
 */
package com.belretra.baijinka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.belretra.baijinka.activity.ExpressDetailActivity;
import com.belretra.baijinka.adapter.LogisticMessageAdapter;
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

public class LogisticMessageFragment extends Fragment implements MessageView,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
    View rootView;
    private MessagePresenter mPresenter;
    private SwipeRefreshLayout mSwipeRefresh;
    private StickyListHeadersListView mListView;
    private LogisticMessageAdapter mAdapter;
    private List<MessageResponseBean> messageList;
    /**
     * Serializes the reply list for the cache and parses the cached JSON back into rows.
     */
    private Gson gson = new Gson();
    //分页页数
    private int pageNum = 1;
    /**
     * Set by onScroll when the last row is on screen; onScrollStateChanged reads it.
     */
    private boolean isPageDiv;
    /**
     * Set before every request and cleared only in getMessageListResult, so a second page request
     * cannot start while one is pending.
     */
    private boolean isLoading;
    /**
     * Set when a reply holds fewer than 10 rows, which stops further page requests until a refresh
     * resets it.
     */
    private boolean isLastPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_message_logistic,container,false);
        initView();
        // Runs after initView because the click listener is set on mListView, which initView looks
        // up.
        setListener();
        return rootView;
    }

    private void initView(){
        mSwipeRefresh  = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);
        mListView = (StickyListHeadersListView) rootView.findViewById(R.id.list_message_logistic);
        // The adapter is given this same list, so every later clear or add on it must be followed
        // by notifyDataSetChanged.
        messageList = new ArrayList<MessageResponseBean>();
        mPresenter = new MessagePresenter(this);
        mAdapter = new LogisticMessageAdapter(getActivity(),messageList);
        mListView.setAdapter(mAdapter);

        // Runs after the adapter is set, so cached rows show at once while page one is being
        // fetched.
        loadLogisticMessageCache();


        mSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red,
                R.color.green,R.color.yellow);
        mSwipeRefresh.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);

        // The rows fade in over 500 ms, and each row starts 0.3 of the animation length after the
        // one before, which is 150 ms here.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.3f);
        mListView.setLayoutAnimation(controller);

        // The paging state is reset before the first request so the reply is treated as page one
        // and replaces the cached rows.
        pageNum = 1;
        isLoading = true;
        isLastPage = false;
        mPresenter.getMessageList("2",IOUtil.getInstance(getActivity()).getToken(),pageNum,10);
    }

    @Override
    public void onRefresh() {
        // Starting again at page one means the reply clears every page loaded so far and lets
        // paging resume from the top.
        pageNum = 1;
        isLoading = true;
        isLastPage = false;
        mPresenter.getMessageList("2", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only requests when the bottom is visible and scrolling has stopped. The page number is
        // raised before the request, so each idle stop at the bottom asks for the following page,
        // unless one is still loading or the last reply held fewer than 10.
        if (isPageDiv && !isLoading && !isLastPage && scrollState == SCROLL_STATE_IDLE) {
            isLoading = true;
            pageNum++;
            mPresenter.getMessageList("2", IOUtil.getInstance(getActivity()).getToken(), pageNum, 10);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with first 20, visible 5 and total 25, the sum equals the total, so the
        // bottom is reached.
        if( (firstVisibleItem+visibleItemCount)==totalItemCount ){
            isPageDiv = true;
        }else{
            isPageDiv = false;
        }
    }
    private void setListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("number","605099138750");
                intent.setClass(getActivity(),ExpressDetailActivity.class);
                startActivity(intent);
                // The message id is taken from the tapped row, and the reply lands in
                // getMessageIsReadResult.
                mPresenter.setMessageIsRead(mAdapter.getItem(position).getMessageId()
                        ,IOUtil.getInstance(getActivity()).getToken());
            }
        });
    }
    private void loadLogisticMessageCache(){
        // Parsing is skipped when the stored text is empty, so the list keeps its current rows.
        if(!IOUtil.getInstance(getActivity()).getLogisticMessage().equals("")){

            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
            // MessageResponseBean rather than plain maps.
            Type listType = new TypeToken<List<MessageResponseBean>>(){}.getType();
            List<MessageResponseBean> messageCacheList = gson.fromJson(IOUtil.getInstance(getActivity()).getLogisticMessage(), listType);
            messageList.clear();
            messageList.addAll(messageCacheList);
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void getMessageListResult(MessageListResponseBean result) {
        isLoading = false;
        // For example, a reply of 7 rows marks this as the last page, and later idle stops at the
        // bottom ask for nothing more.
        isLastPage = result.getList().size() < 10;
        // When the reply serializes to exactly the cached text, the list is left as it is.
        if(!IOUtil.getInstance(getActivity()).getLogisticMessage().equals(gson.toJson(result.getList()))) {
            // Only page one is written to the cache and clears the list first. Later pages are
            // only appended.
            if (pageNum ==1){
                IOUtil.getInstance(getActivity()).saveLogisticMessage(gson.toJson(result.getList()));
                messageList.clear();
            }
            messageList.addAll(result.getList());
            mAdapter.notifyDataSetChanged();
        }
        // Stops the refresh spinner for every reply, whether it came from a refresh or from
        // paging.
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
        // Page start and end are reported under the same fixed name in onResume and onPause, so
        // the analytics can pair them.
        MobclickAgent.onPageStart("LogisticMessageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LogisticMessageFragment");
    }
}
