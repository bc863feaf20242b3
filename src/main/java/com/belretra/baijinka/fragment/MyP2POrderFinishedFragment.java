/*
 * Shows one filtered, paged list of product orders and keeps it current. Rows are fetched through
 * LocalStoreProductOrderPresenter, which reports back to this fragment through
 * getOrderListByStatusResult. onCreateView builds the presenter, list and adapter, looks up the
 * views, then wires the listeners. Resume and pull-to-refresh reset page to 1 before fetching,
 * while load-more fetches whatever page currently holds. The result callback reads page to decide
 * between replacing the rows and appending to them. Tapping a row opens the order detail screen,
 * and the empty-state button goes back to MainActivity.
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

public class MyP2POrderFinishedFragment extends Fragment implements
        LocalStoreProductOrderView {
    /**
     * Page number sent with the next request; the result callback advances it after a load that
     * added rows, and resume or refresh set it back to 1.
     */
    private int page = 1;
    /**
     * Order-type filter passed to the presenter on every request; this fragment sends 2.
     */
    private int state = 2;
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
        // getExtra must run first, because initView hands mAdapter to the ListView and setListener
        // registers on views that initView looks up.
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from the first page, so the result takes the page-1 branch and
        // replaces whatever rows were shown.
        page = 1;
        getData();
    }

    private void setListener() {
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more leaves page as it is and relies on the callback having already moved
                // it past the last appended page.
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
                // Sends the tapped order's id to the detail screen as the "id" extra, read from
                // the adapter at the clicked position.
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
        // The presenter answers through the LocalStoreProductOrderView callbacks implemented
        // below.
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
        // Sends the filter, the current page and the stored token; the reply arrives later in
        // getOrderListByStatusResult.
        mPresenter.getProductOrderListByType(state, page, ioUtil.getToken());
    }


    @Override
    public void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean result) {
        // Both indicators are stopped before any check, so a null result still ends the spinner.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        if (result != null) {
            // page 1 marks a fresh load from resume or refresh: the rows are replaced and the
            // empty view is shown only when nothing came back.
            if (page == 1) {
                mList.clear();
                if (result.getList().size() == 0) {
                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    nothingView.setVisibility(View.GONE);
                }
                mList.addAll(result.getList());
                page++;
                // Example: rowCount 25 leaves page at 2 for the next load-more; rowCount 8 brings
                // it back to 1, so a later load-more asks for page 1 again and that reply replaces
                // the list through this branch instead of appending.
                if (result.getRowCount() < 11) {
                    page--;
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty later page leaves page unchanged, so the next load-more repeats the
                // same request.
                if (result.getList().size() != 0) {
                    mList.addAll(result.getList());
                    page++;
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // A null result keeps the current rows and page and only shows a short toast.
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Only list requests are issued from this fragment, so the remaining view callbacks do
     * nothing.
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
