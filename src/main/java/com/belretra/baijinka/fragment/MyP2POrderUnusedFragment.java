/*
 * Presents one type-filtered order list with paging, pull-to-refresh and load-more. getExtra
 * builds the presenter with this fragment as its view, so each request made in getData is answered
 * in getOrderListByStatusResult. That callback uses the shared page field to tell a fresh load,
 * whose rows replace mList, from a follow-up load, whose rows are appended before the adapter is
 * notified. Row taps open the order detail screen by id, and the empty-state button starts
 * MainActivity.
 */
package com.belretra.baijinka.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.MyP2POrderDetailActivity;
import com.belretra.baijinka.adapter.MyP2POrderAdapter;
import com.belretra.baijinka.net.presenter.LocalStoreProductOrderPresenter;
import com.belretra.baijinka.net.response.LocalStoreProductOrderDetailResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductOrderView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyP2POrderUnusedFragment extends Fragment implements
        LocalStoreProductOrderView {
    /**
     * Page to request next; the callback increments it after appending rows, and resume and
     * refresh reset it to 1.
     */
    private int page = 1;
    /**
     * Type filter included in each list request; this fragment sends 1.
     */
    private int state = 1;
    private RefreshLayout mRefreshLayout;
    private ListView mlistView;
    private MyP2POrderAdapter mAdapter;
    private List<LocalStoreProductOrderDetailResponseBean> mList;
    private Context mContext;
    View rootView;
    private IOUtil ioUtil;

    private LocalStoreProductOrderPresenter mPresenter;
    private RelativeLayout nothingView;
    private TextView nothingBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_all, container, false);
        // getExtra must come before initView, which sets mAdapter on the ListView, and initView
        // before setListener, which needs the looked-up views.
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always starts again from page 1, so the reply replaces any rows loaded before.
        page = 1;
        getData();
    }

    private void setListener() {
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the current page unchanged, which the previous reply already advanced.
                getData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MyP2POrderDetailActivity.class);
                // Passes the id of the order at the tapped adapter position as the "id" extra.
                intent.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        nothingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                intent.putExtra("currentPage", 2);
                startActivity(intent);
            }
        });

    }

    private void getExtra() {
        mContext = getActivity();
        mList = new ArrayList<>();
        // With this fragment as the presenter's view, list replies arrive in
        // getOrderListByStatusResult.
        mPresenter = new LocalStoreProductOrderPresenter(this);
        ioUtil = IOUtil.getInstance(mContext);
        mAdapter = new MyP2POrderAdapter(mContext, mList);
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.order_list_all_rfl);
        mlistView = (ListView) rootView.findViewById(R.id.order_list_all_lv);
        mlistView.setAdapter(mAdapter);
        nothingView = (RelativeLayout) rootView.findViewById(R.id.order_detail_nothing_rl);
        nothingBtn = (TextView) rootView.findViewById(R.id.order_detail_nothing_tv_confirm);
        nothingView.setVisibility(View.GONE);
    }

    private void getData() {
        // Sends filter, page and stored token; nothing is updated here, since the reply is handled
        // in the callback.
        mPresenter.getProductOrderListByType(state, page, ioUtil.getToken());
    }


    @Override
    public void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean result) {
        // The refresh and load indicators stop before the null check, so a failed request does not
        // leave them spinning.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        if (result != null) {
            // On page 1 the list is cleared and refilled, and the empty view is toggled by whether
            // the reply had rows.
            if (page == 1) {
                mList.clear();
                if (result.getList().size() == 0) {
                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    nothingView.setVisibility(View.GONE);
                }
                mList.addAll(result.getList());
                page++;
                // Example: rowCount 40 moves page from 1 to 2; rowCount 6 moves it back to 1, so
                // the following load-more requests page 1 and that reply replaces the list.
                if (result.getRowCount() < 11) {
                    page--;
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty follow-up page leaves both the rows and page unchanged, so the next
                // load-more repeats the request.
                if (result.getList().size() != 0) {
                    mList.addAll(result.getList());
                    page++;
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // A null reply keeps the existing rows and page and only shows a short toast.
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No detail, generate, cancel or delete requests are made here, so these callbacks do nothing.
     */
    @Override
    public void getOrderDetailResult(LocalStoreProductOrderDetailResponseBean result) {

    }

    @Override
    public void getGenerateOrderResult(NormalResponseBean result) {

    }

    @Override
    public void getCancelOrderResult(NormalResponseBean result) {

    }

    @Override
    public void getDeleteOrderResult(NormalResponseBean result) {

    }
}
