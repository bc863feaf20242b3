/*
 * Shows orders with state 1 as a paged, pull-to-refresh list of goods-line rows, following the
 * same path as the other order-list fragments. onCreateView builds the presenter, mList and the
 * adapter, then finds views and sets listeners. onResume asks for page 1, and getOrderListResult
 * turns each order's detail models into OrderItemBean rows in mList. Here the rowCount check that
 * can hold page back applies to the first page, and later pages always advance page. Taps open the
 * order detail screen, or MainActivity when no orders exist.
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

/**
 * 未付款订单
 */
public class OrderUnpaidFragment extends Fragment implements OrderView {

	/**
	 * Inflated layout that initView searches for child views.
	 */
	View rootView;

	/** 请求页面 */
	private int page = 1;
	/** 请求每页展示数目 */
	private int size = 10;
	/** 未付款状态 */
	private int state = 1;
	/** 请求服务器Presenter */
	private OrderPresenter mOrderPresenter;
	/**
	 * Shared with the adapter, so every change to it is followed by notifyDataSetChanged.
	 */
	private List<OrderItemBean> mList;
	private MyGoodOrderAdapter mAdapter;
	private Context mContext;
	private IOUtil ioUtil;

	/** 自定义刷新加载 */
	private RefreshLayout mRefreshLayout;
	private ListView mlistView;

	/** 空订单提示 */
	private RelativeLayout nothingView;
	/** 空订单提示关联按钮 */
	private View nothingBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_order_all, container,
				false);
		PLog.e(getClass(), "open the OrderAllFragment");
		// This order is required: initView uses mAdapter, created in getExtra, and setListener
		// uses the views found in initView.
		getExtra();
		initView();
		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every return to the fragment.
		page = 1;
		getData();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Load-more uses the page left by the last result, which is already past the rows that are
		// shown.
		mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// 设置获取更多数据监听
				getData();
			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 设置刷新数据监听
				page = 1;
				// Resetting to page 1 makes the next result clear and replace mList.
				getData();
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
				// Rows of one order all carry the same order model, so each of them opens the same
				// order id and state.
				intent.putExtra("orderId",
						mAdapter.getItem(position).getOrderModel().getOrderId());
				intent.putExtra("orderState", mAdapter.getItem(position)
						.getOrderModel().getOrderState());
				startActivity(intent);
			}
		});
		nothingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				// Opens MainActivity with the extra currentPage set to 2.
				intent.putExtra("currentPage", 2);
				startActivity(intent);
			}
		});
	}

	private void getExtra() {
		mContext = getActivity();
		// Results for this fragment arrive through the OrderView callbacks below.
		mOrderPresenter = new OrderPresenter(this);
		mList = new ArrayList<OrderItemBean>();
		ioUtil = IOUtil.getInstance(mContext);
		mAdapter = new MyGoodOrderAdapter(mContext, mList);
	}

	private void initView() {
		// 自定义刷新Layout
		mRefreshLayout = ((RefreshLayout) rootView
				.findViewById(R.id.order_list_all_rfl));

		// listview
		mlistView = (ListView) rootView.findViewById(R.id.order_list_all_lv);
		// 设置listview的adaper
		mlistView.setAdapter(mAdapter);
		// 空订单提示
		nothingView = (RelativeLayout) rootView
				.findViewById(R.id.order_detail_nothing_rl);
		// The field is declared as View, so only View methods such as setOnClickListener are used
		// on it.
		nothingBtn = (TextView) rootView
				.findViewById(R.id.order_detail_nothing_tv_confirm);
		// Hidden until a first-page response with no orders.
		nothingView.setVisibility(View.GONE);
	}

	/** 获取订单列表 */
	private void getData() {
		// Requests the current page of 10 orders with state 1, sending the token from IOUtil.
		mOrderPresenter.getOrderList(page, size, state, ioUtil.getToken());
	}

	@Override
	public void getOrderListResult(OrderListResponseBean result) {
		// Both indicators stop even when result is null.
		mRefreshLayout.setRefreshing(false);
		mRefreshLayout.setLoading(false);
		if (result != null) {
			if (page == 1) {
				// A first-page response replaces all rows and shows the empty view only when it
				// holds no orders.
				mList.clear();
				if (result.getList().size() == 0) {
					nothingView.setVisibility(View.VISIBLE);
				} else {
					nothingView.setVisibility(View.GONE);
				}
				for (int i = 0; i < result.getList().size(); i++) {
					// An order with no detail models adds no rows. An order with 2 goods lines
					// adds 2 rows, and only the second has lastOne set to true.
					if (result.getList().get(i).getDetailOrderModels() != null
							&& result.getList().get(i).getDetailOrderModels()
									.size() != 0) {
						for (int j = 0; j < result.getList().get(i)
								.getDetailOrderModels().size(); j++) {
							OrderItemBean bean = new OrderItemBean();
							bean.setDetailOrderModels(result.getList().get(i)
									.getDetailOrderModels().get(j));
							if (j == result.getList().get(i)
									.getDetailOrderModels().size() - 1) {
								bean.setLastOne(true);
							} else {
								bean.setLastOne(false);
							}
							bean.setOrderModel(result.getList().get(i)
									.getOrderModel());
							mList.add(bean);
						}
					}
				}
				page++;
				// With size 10, a rowCount below 11 brings page back to 1, so the next load-more
				// asks for page 1 again. With rowCount 11 or more, page stays at 2.
				if (result.getRowCount() < size + 1) {
					page--;
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty later page leaves mList and page as they are.
				if (result.getList().size() != 0) {
					for (int i = 0; i < result.getList().size(); i++) {
						if (result.getList().get(i).getDetailOrderModels() != null
								&& result.getList().get(i)
										.getDetailOrderModels().size() != 0) {
							for (int j = 0; j < result.getList().get(i)
									.getDetailOrderModels().size(); j++) {
								OrderItemBean bean = new OrderItemBean();
								bean.setDetailOrderModels(result.getList()
										.get(i).getDetailOrderModels().get(j));
								if (j == result.getList().get(i)
										.getDetailOrderModels().size() - 1) {
									bean.setLastOne(true);
								} else {
									bean.setLastOne(false);
								}
								bean.setOrderModel(result.getList().get(i)
										.getOrderModel());
								mList.add(bean);
							}
						}
					}
					// Later pages always advance page, whatever rowCount says.
					page++;
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * These callbacks do nothing because this fragment only requests order lists.
	 */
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
