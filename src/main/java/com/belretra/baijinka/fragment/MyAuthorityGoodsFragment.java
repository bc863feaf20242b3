/*
 * Loads a user's digital coupon list through DigitalCouponPresenter and shows it in a ListView
 * that has a header and a footer. There is no paging: each fetch, whether at creation or on
 * pull-to-refresh, asks for the whole list with the same arguments. The callback
 * getDigitalCouponList replaces the list when the result has items. Tapping an item serialises it
 * to JSON with Gson and hands it to GiftsGoodsDetailActivity.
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

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.GiftsGoodsDetailActivity;
import com.belretra.baijinka.adapter.GiftsGoodsAdapter;
import com.belretra.baijinka.net.presenter.DigitalCouponPresenter;
import com.belretra.baijinka.net.response.DigitalCouponResponseBean;
import com.belretra.baijinka.net.view.DigitalCouponView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAuthorityGoodsFragment extends Fragment implements DigitalCouponView {

    //View
    private View rootView;
    private RefreshLayout mRefreshLayout;
    private ListView mListView;
    private RelativeLayout nothingView;
    private TextView nothingGoing;
    //Data
    private List<DigitalCouponResponseBean> mList;
    /**
     * Built over mList, so clearing and refilling mList followed by notifyDataSetChanged refreshes
     * the rows.
     */
    private GiftsGoodsAdapter mAdapter;
    private DigitalCouponPresenter mPresenter;
    private IOUtil ioUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_authority_digital_coupon, container, false);
        // Runs before initView so the adapter exists when it is set on the ListView.
        getExtra();
        initView();
        setListener();
        // Called last, after the views and listeners are ready for the callback.
        getData();
        return rootView;
    }

    private void getExtra() {
        mPresenter = new DigitalCouponPresenter(this);
        mList = new ArrayList<>();
        mAdapter = new GiftsGoodsAdapter(getActivity(), mList);
        ioUtil = IOUtil.getInstance(getActivity());
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.my_authority_digital_rfl);
        mListView = (ListView) rootView.findViewById(R.id.my_authority_digital_lv);
        nothingView = (RelativeLayout) rootView.findViewById(R.id.my_authority_digital_activity_nothing_rl);
        nothingGoing = (TextView) rootView.findViewById(R.id.my_authority_digital_activity_nothing_tv_confirm);
        mListView.setAdapter(mAdapter);
        nothingView.setVisibility(View.GONE);

        //bottom button
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_bottom_view, null);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_bottom_view, null);
        // Two views from the same layout are added as header and footer, shifting item positions
        // by 1.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty token ends the screen with a toast before any item is read.
                if (ioUtil.getToken().equals("")) {
                    Toast.makeText(getActivity(), "登录信息已经失效，请重新登录", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    // Bounds are checked against mList: with 2 items, positions 1 and 2 are valid,
                    // while 0 (header) and 3 (footer) return.
                    if (position < 1 || position > mList.size()) {
                        return;
                    }
                    Gson gson = new Gson();
                    // The bean is sent as a JSON string because the Intent extra carries plain
                    // text, and the detail screen reads it back under the key "goodsBean".
                    String goodsBean = gson.toJson(mAdapter.getItem(position - 1));
                    Intent intent = new Intent(getActivity(), GiftsGoodsDetailActivity.class);
                    intent.putExtra("goodsBean", goodsBean);
                    startActivity(intent);
                }
            }
        });
        // Only a refresh listener is set here; there is no load-more, which matches the single
        // full fetch in getData.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        nothingGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void getData() {
        // The arguments never change, so a refresh reloads the same full list.
        mPresenter.getDigitalCouponlist(ioUtil.getToken(), 0);
    }

    @Override
    public void getDigitalCouponList(List<DigitalCouponResponseBean> result) {
        // Both spinners are stopped before the result is checked, so a null result still ends the
        // refresh animation.
        mRefreshLayout.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        if (result != null) {
            // An empty result shows the empty view and leaves the rows already in mList as they
            // are.
            if (result.size() == 0) {
                nothingView.setVisibility(View.VISIBLE);
            } else {
                nothingView.setVisibility(View.GONE);
                // A non-empty result replaces the whole list, which fits a fetch that always
                // returns everything.
                mList.clear();
                mList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 领取数字奖券接口传参
     */
    class DigitalCouponTransBean {
        /**
         * Plain value fields with getters and setters; the class is an inner class, so an instance
         * needs an enclosing fragment instance.
         */
        private String token;
        private long ticketId;
        private int status;
        private String ticketCode;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTicketId() {
            return ticketId;
        }

        public void setTicketId(long ticketId) {
            this.ticketId = ticketId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTicketCode() {
            return ticketCode;
        }

        public void setTicketCode(String ticketCode) {
            this.ticketCode = ticketCode;
        }
    }

}
