/*
 * Lists the user's local-store product orders page by page through
 * LocalStoreProductOrderPresenter, which answers through getOrderListByStatusResult. Nothing is
 * fetched in onCreateView; onResume resets page to 1 and reloads, so the list is rebuilt each time
 * the fragment comes back into view. Pull-to-refresh also restarts at page 1, while load-more
 * reuses the current page value. Tapping a row opens MyP2POrderDetailActivity with that order's
 * id, and the empty-state button opens MainActivity.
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

public class MyP2POrderAllFragment extends Fragment implements LocalStoreProductOrderView {
    View rootView;
    private Context mContext;

    private LocalStoreProductOrderPresenter mPresenter;

    private IOUtil ioUtil;

    private RefreshLayout mRefreshLayout;
    private ListView mlistView;
    private RelativeLayout nothingView;
    private TextView nothingBtn;
    private MyP2POrderAdapter mAdapter;

    private int page = 1;
    /**
     * Never changed here; it is sent as the first argument of every list request.
     */
    private int state = -1;

    private List<LocalStoreProductOrderDetailResponseBean> mList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_all, container, false);
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the detail screen lands here, so the list always starts again from page
        // 1.
        page = 1;
        getData();
    }

    private void setListener() {
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Uses the page value left by the last response; see the rowCount rule in the
                // callback.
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
        // This ListView has no header, so position indexes the adapter directly.
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MyP2POrderDetailActivity.class);
                intent.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        nothingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // Passes a page index extra to MainActivity.
                intent.putExtra("currentPage", 2);
                startActivity(intent);
            }
        });
    }


    private void getExtra() {
        mContext = getActivity();
        mList = new ArrayList<>();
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
        mPresenter.getProductOrderListByType(state, page, ioUtil.getToken());

    }


    @Override
    public void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean result) {
        // Spinners stop before the null check, so a failed request still ends both animations.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        if (result != null) {
            if (page == 1) {
                // Page 1 always replaces the rows, whether the call came from onResume, a refresh,
                // or a load-more that kept page at 1.
                mList.clear();
                if (result.getList().size() == 0) {
                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    nothingView.setVisibility(View.GONE);
                }
                mList.addAll(result.getList());
                page++;
                // With rowCount 7, page goes to 2 and back to 1, so a later load-more asks for
                // page 1 again and lands in the replace branch instead of appending. With rowCount
                // 25, page stays at 2.
                if (result.getRowCount() < 11) {
                    page--;
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // A later page is appended only when it has items, and page advances only then, so
                // an empty page makes the next load ask for the same page.
                if (result.getList().size() != 0) {
                    mList.addAll(result.getList());
                    page++;
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Only a null result shows the toast; an empty list instead shows nothingView.
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The detail, generate, cancel and delete callbacks are part of the view interface and do
     * nothing on this screen.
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
