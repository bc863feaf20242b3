/*
 * Shows the user's orders with state 3 as a paged, pull-to-refresh list in which each row is one
 * goods line of an order. onCreateView creates the presenter, the list and the adapter before it
 * finds views and sets listeners. onResume resets page to 1 and asks OrderPresenter for that page.
 * The presenter answers through getOrderListResult, which flattens each order into one
 * OrderItemBean per detail model, adds them to mList (the list the adapter shows), and moves page
 * forward. Tapping a row opens the detail screen for that row's order, and the empty-state button
 * opens MainActivity.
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

public class OrderSendedFragment extends Fragment implements OrderView {

	/**
	 * Inflated layout that initView searches for child views, so it is only set once onCreateView
	 * has run.
	 */
	View rootView;

	/** 请求页面 */
	private int page = 1;
	/** 请求每页展示数目 */
	private int size = 10;
	/** 订单状态 */
	private int state = 3;
	/** 请求服务器Presenter */
	private OrderPresenter mOrderPresenter;
	/**
	 * The adapter gets this same list in getExtra, so changes to it reach the screen once
	 * notifyDataSetChanged is called.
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
	private TextView nothingBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_order_all, container,
				false);
		PLog.e(getClass(), "open the OrderAllFragment");
		// getExtra must run before initView, because initView gives mAdapter to the list view, and
		// setListener must run last because it uses the views that initView finds.
		getExtra();
		initView();
		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the fragment reloads from the first page, which makes getOrderListResult
		// clear mList.
		page = 1;
		getData();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Load-more asks for whatever page now holds, and the result handler has already moved
		// that value past the last page it loaded.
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
				// Going back to page 1 makes the handler replace the rows instead of adding to
				// them.
				getData();
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
				// Several rows can share one order, so any row of that order opens the same detail
				// screen with its order id and order state.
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
		// The presenter gets this fragment as its OrderView, so list results come back through
		// getOrderListResult.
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
		nothingBtn = (TextView) rootView
				.findViewById(R.id.order_detail_nothing_tv_confirm);
		// The empty-state view stays hidden until a first-page response with no orders arrives.
		nothingView.setVisibility(View.GONE);
	}

	/** 获取订单列表 */
	private void getData() {
		// Sends the current page, the fixed size 10, state 3 and the token that IOUtil holds.
		mOrderPresenter.getOrderList(page, size, state, ioUtil.getToken());
	}

	@Override
	public void getOrderListResult(OrderListResponseBean result) {
		// Both indicators are stopped before the null check, so a null result still ends a refresh
		// or a load.
		mRefreshLayout.setRefreshing(false);
		mRefreshLayout.setLoading(false);
		if (result != null) {
			// Page 1 answers onResume or a pull-to-refresh, so the old rows are dropped and the
			// empty view is shown only if the response has no orders.
			if (page == 1) {
				mList.clear();
				if (result.getList().size() == 0) {
					nothingView.setVisibility(View.VISIBLE);
				} else {
					nothingView.setVisibility(View.GONE);
				}
				for (int i = 0; i < result.getList().size(); i++) {
					// An order whose detail list is null or empty adds no row. For example, orders
					// with 3 goods lines and 1 goods line give 4 rows, and lastOne is true on the
					// third and the fourth.
					if (result.getList().get(i).getDetailOrderModels() != null
							&& result.getList().get(i).getDetailOrderModels()
									.size() != 0) {
						for (int j = 0; j < result.getList().get(i)
								.getDetailOrderModels().size(); j++) {
							PLog.e(getClass(),
									"getDetailOrderModels = "
											+ result.getList().get(i).getDetailOrderModels()
													.get(j).getGoodsTitle());
							OrderItemBean bean = new OrderItemBean();
							bean.setDetailOrderModels(result.getList().get(i)
									.getDetailOrderModels().get(j));
							if (j == result.getList().get(i)
									.getDetailOrderModels().size() - 1) {
								// lastOne marks the final goods line of its order in the row bean
								// the adapter receives.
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
				// After the first page, the next load asks for page 2 however many rows came back.
				page++;
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty later page changes neither mList nor page.
				if (result.getList().size() != 0) {
					for (int i = 0; i < result.getList().size(); i++) {
						if (result.getList().get(i).getDetailOrderModels() != null
								&& result.getList().get(i)
										.getDetailOrderModels().size() != 0) {
							for (int j = 0; j < result.getList().get(i)
									.getDetailOrderModels().size(); j++) {
								PLog.e(getClass(),
										"getDetailOrderModels = "
												+ result.getList().get(i).getDetailOrderModels()
														.get(j)
														.getGoodsTitle());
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
					page++;
					// With size 10, a rowCount below 11 undoes the increment, so the next load
					// asks for the same page again. For example, page 2 with rowCount 8 goes to 3
					// and back to 2.
					if (result.getRowCount() < size + 1) {
						page--;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The remaining OrderView callbacks do nothing here, because this fragment only requests order
	 * lists.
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
