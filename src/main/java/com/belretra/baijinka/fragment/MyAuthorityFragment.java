/*
 * Shows a paged list of authority entries fetched through AuthorityPresenter, which answers
 * through the AuthorityView callback getAuthorityList. onCreateView builds the presenters and the
 * adapter first, then the views, then the listeners, and only then requests page 1. The field page
 * holds the next page to ask for and is shared by the refresh, load-more and callback paths.
 * Tapping an entry opens its URL in WebviewActivity with the stored token and the entry status
 * added as a query string, and reports the visit through StatisticPresenter.
 */
package com.belretra.baijinka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.AuthorityAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.AuthorityPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.AuthorityListResponseBean;
import com.belretra.baijinka.net.response.AuthorityResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.AuthorityView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAuthorityFragment extends Fragment implements AuthorityView, StatisticView {

    //View
    private View rootView;
    private RefreshLayout mRefreshLayout;
    private ListView mListView;
    private RelativeLayout nothingView;
    private TextView nothingGoing;

    //Data
    private int page = 1;
    /**
     * Backing list shared with mAdapter; the callback changes it in place and then notifies the
     * adapter.
     */
    private List<AuthorityResponseBean> mList;
    private AuthorityAdapter mAdapter;
    private AuthorityPresenter mPresenter;
    private IOUtil ioUtil;

    public StatisticPresenter mStatisticPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_authority, container, false);
        // Must run before initView, which attaches mAdapter to the ListView.
        getExtra();
        initView();
        setListener();
        // Fetch comes last because the callback touches mRefreshLayout and nothingView, which
        // initView has to assign first.
        getData();
        return rootView;
    }

    private void getExtra() {
        mPresenter = new AuthorityPresenter(this);
        mList = new ArrayList<>();
        mAdapter = new AuthorityAdapter(getActivity(), mList);
        ioUtil = IOUtil.getInstance(getActivity());
        mStatisticPresenter = new StatisticPresenter(this);
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.my_authority_rfl);
        mListView = (ListView) rootView.findViewById(R.id.my_authority_lv);
        nothingView = (RelativeLayout) rootView.findViewById(R.id.my_authority_activity_nothing_rl);
        nothingGoing = (TextView) rootView.findViewById(R.id.my_authority_activity_nothing_tv_confirm);
        mListView.setAdapter(mAdapter);
        // Hidden until a first-page response comes back empty.
        nothingView.setVisibility(View.GONE);
        //bottom button
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_bottom_view, null);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_bottom_view, null);
        // Two views inflated from the same layout are added as header and footer, so list
        // positions start at 1 and item lookups subtract 1.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 sends the response into the replace branch of getAuthorityList
                // instead of the append branch.
                page = 1;
                getData();
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current page value, which the last successful response
                // already moved forward.
                getData();
            }
        });
        nothingGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button closes the host activity.
                getActivity().finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored token counts as a lost login: a toast is shown and the activity
                // closes without opening anything.
                if (ioUtil.getToken().equals("")) {
                    Toast.makeText(getActivity(), "登录信息已经失效，请重新登录", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    // Rejects the header at 0 and the footer at count + 1; with 3 items, positions
                    // 1 to 3 map to indices 0 to 2 and position 4 is ignored.
                    if (position < 1 || position > mAdapter.getCount()) {
                        return;
                    }
                    // The query string begins with "?" and is appended directly to the item URL
                    // passed to WebviewActivity.
                    String inputString = "?token=" + ioUtil.getToken() + "&status=" + mAdapter.getItem(position - 1).getStatus();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", mAdapter.getItem(position - 1).getUrl() + inputString);
                    startActivity(intent);
                    // The statistic is sent after the activity has started; its reply goes to
                    // addOneResult.
                    StatisticRequestBean requestBean =  new StatisticRequestBean();
                    requestBean.setToken(ioUtil.getToken());
                    requestBean.setType(Constants.TYPE_MY_AUTHORITY);
                    requestBean.setSubType(Constants.OPERATE_ACCESS);
                    requestBean.setTypeId(mAdapter.getItemId(position));
                    mStatisticPresenter.addOne(requestBean);
                }
            }
        });
    }

    private void getData() {
        mPresenter.getAuthorityList(page, ioUtil.getToken());
    }

    @Override
    public void getAuthorityList(AuthorityListResponseBean result) {
        // Both spinners stop on every callback, including a null result.
        mRefreshLayout.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        if (result != null) {
            // For page 1 the list is replaced. With 0 items the empty view shows, and page still
            // moves to 2.
            if (page == 1) {
                if (result.getList().size() == 0) {
                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    nothingView.setVisibility(View.GONE);
                }
                mList.clear();
                mList.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                page++;

            } else {
                // A later page is appended only when it has items, and only then does page
                // advance, so an empty page makes the next load ask for the same page again.
                if (result.getList().size() != 0) {
                    mList.addAll(result.getList());
                    mAdapter.notifyDataSetChanged();
                    page++;
                }
            }
        }
    }

    /**
     * Statistic replies are ignored.
     */
    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }
}
