/*
 * Lists the user's orders with the state filter set to 2, one row per ordered item, with
 * pull-to-refresh and load-more. Views and listeners are set up in onCreateView, and the first
 * page is fetched in onResume, so each resume reloads from page 1. OrderPresenter returns each
 * page through getOrderListResult. That method turns every order into one OrderItemBean per detail
 * model, marks the order's last row, and either replaces or extends the list shared with
 * MyGoodOrderAdapter. Tapping a row opens OrderDetailActivity for the row's order.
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

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.activity.OrderDetailActivity;
import com.belretra.baijinka.adapter.MyGoodOrderAdapter;
import com.belretra.baijinka.entity.OrderItemBean;
import com.belretra.baijinka.net.presenter.OrderPresenter;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.OrderListResponseBean;
import com.belretra.baijinka.net.response.OrderResponseBean;
import com.belretra.baijinka.net.view.OrderView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderPaidFragment extends Fragment  implements OrderView{
    View rootView;
    private RefreshLayout mRefreshLayout;
    private ListView mlistView;
    private Context mContext;

    private RelativeLayout nothingView;
    private View nothingBtn;

    private List<OrderItemBean> mList;
    private MyGoodOrderAdapter mAdapter;
    private OrderPresenter mOrderPresenter;

    /**
     * page counts from 1 and is moved forward in getOrderListResult. size is the page length, and
     * state is the fixed filter value this fragment sends with every request.
     */
    private int page = 1;
    private int size = 10;
    private int state = 2;
    private IOUtil ioUtil;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_all, container, false);
        PLog.e(getClass(), "open the OrderPaidFragment");
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // page is set back to 1 on every resume, so the list is rebuilt from the first page each
        // time the fragment becomes visible.
        page = 1;
        getData();
    }

    private void setListener() {

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests whatever page the last result left in page.
                getData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sets page to 1 so that getOrderListResult clears the list before filling
                // it.
                page = 1;
                getData();
            }
        });

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row of one order shares that order's orderModel, so tapping any of its
                // item rows opens the same orderId and orderState.
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", mAdapter.getItem(position).getOrderModel().getOrderId());
                intent.putExtra("orderState", mAdapter.getItem(position).getOrderModel().getOrderState());
                startActivity(intent);
            }
        });
        nothingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // The placeholder's button opens MainActivity with currentPage 2.
                intent.putExtra("currentPage",2);
                startActivity(intent);
            }
        });
    }

    private void getExtra() {
        // getExtra must run before initView, because initView attaches the adapter created here.
        mContext = getActivity();
        mOrderPresenter = new OrderPresenter(this);
        mList = new ArrayList<>();
        ioUtil = IOUtil.getInstance(mContext);
        mAdapter = new MyGoodOrderAdapter(mContext, mList);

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
        // The token is read from IOUtil on each request.
        mOrderPresenter.getOrderList(page, size,state, ioUtil.getToken());
    }

    @Override
    public void getOrderListResult(OrderListResponseBean result) {
        // Both spinners are stopped before the null check, so a null result only ends the refresh
        // or load.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        if (result != null) {
            if (page == 1) {
                mList.clear();
                // The placeholder follows the number of orders returned, not the rows added below,
                // so orders without detail models can leave the list empty with the placeholder
                // hidden.
                if(result.getList().size()==0){
                    nothingView.setVisibility(View.VISIBLE);
                }else {
                    nothingView.setVisibility(View.GONE);
                }
                // Orders with 1 and 4 detail models add 5 rows, with lastOne true on the 1st and
                // 5th. An order whose detail models are null or empty adds no row.
                for (int i = 0; i < result.getList().size(); i++) {
                    if (result.getList().get(i).getDetailOrderModels() != null && result.getList().get(i).getDetailOrderModels().size() != 0) {
                        for (int j = 0; j < result.getList().get(i).getDetailOrderModels().size(); j++) {
                            PLog.e(getClass(), "getDetailOrderModels = " + result.getList().get(i).getDetailOrderModels().get(j).getGoodsTitle());
                            OrderItemBean bean = new OrderItemBean();
                            bean.setDetailOrderModels(result.getList().get(i).getDetailOrderModels().get(j));
                            if (j == result.getList().get(i).getDetailOrderModels().size() - 1) {
                                bean.setLastOne(true);
                            }else {
                                bean.setLastOne(false);
                            }
                            bean.setOrderModel(result.getList().get(i).getOrderModel());
                            mList.add(bean);
                        }

                    }
                }
                // On the first page, page always moves forward to 2, with no check against
                // rowCount.
                page ++;
                mAdapter.notifyDataSetChanged();
            } else if (result.getList().size()!=0){
                for (int i = 0; i < result.getList().size(); i++) {
                    if (result.getList().get(i).getDetailOrderModels() != null && result.getList().get(i).getDetailOrderModels().size() != 0) {
                        for (int j = 0; j < result.getList().get(i).getDetailOrderModels().size(); j++) {
                            PLog.e(getClass(), "getDetailOrderModels = " + result.getList().get(i).getDetailOrderModels().get(j).getGoodsTitle());
                            OrderItemBean bean = new OrderItemBean();
                            bean.setDetailOrderModels(result.getList().get(i).getDetailOrderModels().get(j));
                            if (j == result.getList().get(i).getDetailOrderModels().size() - 1) {
                                bean.setLastOne(true);
                            }else {
                                bean.setLastOne(false);
                            }
                            bean.setOrderModel(result.getList().get(i).getOrderModel());
                            mList.add(bean);
                        }
                    }
                }
                page ++;
                // Here page stays advanced only when getRowCount() is 11 or more. With page 2 and
                // a rowCount of 8, page stays 2, and with a rowCount of 25 it becomes 3.
                if(result.getRowCount()<11){
                    page--;
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getOrderByIdResult(OrderResponseBean result) {

    }

    @Override
    public void getOrderAddFromTrolleyResult(NormalResponseBean result) {

    }

    @Override
    public void getOrderBuyFromSkuResult(NormalResponseBean result) {

    }

    @Override
    public void getDeleteOrderByIdResult(NormalResponseBean result) {

    }

    @Override
    public void getUpdateOrderPriceResult(NormalResponseBean result) {

    }
}
