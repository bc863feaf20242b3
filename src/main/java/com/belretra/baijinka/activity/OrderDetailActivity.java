/*
 * Loads and shows one order by the id passed in the intent. getExtra reads the extras and builds
 * the presenters and the adapter. Each onResume asks for the order again, and getOrderByIdResult
 * fills the item list, serial, time and total, then asks the address presenter for the receiver,
 * whose callback fills in the name and address. The orderState extra sets the buttons first, and
 * each load replaces it with the server's state, which also decides what the confirm button does.
 * Deleting goes through a confirmation dialog and closes the screen once the server answers with
 * code 203.
 */
package com.belretra.baijinka.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.MyGoodOrderAdapter;
import com.belretra.baijinka.entity.OrderItemBean;
import com.belretra.baijinka.net.presenter.OrderPresenter;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.response.DetailOrderModelResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.OrderListResponseBean;
import com.belretra.baijinka.net.response.OrderResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.OrderView;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements OrderView,UserReceiveAddressView {

	private TextView mTitle;
	private RelativeLayout mReturn;
	private NoScrollListView mListView;
	private RelativeLayout mCheckTrace;
	private RelativeLayout mCoupon;
	private TextView mAmountPrice;
	private TextView mDelete;
	private TextView mConfirm;
	private TextView mTvCoupon;
	private OrderPresenter mOrderPresenter;
	private MyGoodOrderAdapter mAdapter;
	public int CHOOSE_COUPON = 1;
	private List<OrderItemBean> mList;
	private TextView mCreateTime;
	private TextView mReceiveName;
	private TextView mOrderSerialId;
	private TextView mAddressDetail;
	private UserReceiveAddressPresenter mReceivePresenter;
	private OrderResponseBean mBean;
	/**
	 * Starts as the intent extra (0 when absent) and is replaced by the server's state after each
	 * load; the confirm click reads whichever value is current.
	 */
	private int orderState;
	/**
	 * Defaults to 0 when the extra is missing; the same id is used to fetch, pay for and delete
	 * the order.
	 */
	private long orderId;
	/**
	 * When true, getExtra opens the payment screen at once, on top of this one.
	 */
	private boolean direct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Must run before initView, because initView reads orderState and attaches mAdapter, and
		// both are set here; setListener then needs the views that initView finds.
		getExtra();
		initView();
		setListener();
		activityManage.addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the order each time the user comes
		// back, for example from the payment screen.
		setData();
	}
	private void setData() {
		mOrderPresenter.getOrderById(orderId,ioUtil.getToken());
	}
	private void setListener() {
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelOrder();
				
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// State 1 opens card selection for paying, passing orderId as itemId; every other
				// state only closes this screen.
				if(orderState == 1){
					Intent intent = new Intent();
					intent.setClass(mContext,BankCardManagementActivity.class);
					intent.putExtra("isPay", true);
					intent.putExtra("isChooseCard", true);
					intent.putExtra("itemId", orderId);
					intent.putExtra("payGood", true);
					startActivity(intent);
				}else {
					finish();
				}
			}
		});
		mCheckTrace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// mBean stays null until the first getOrderByIdResult arrives, so an early tap
				// does nothing.
				if(mBean == null){
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext,ExpressDetailActivity.class);
				intent.putExtra("number", mBean.getOrderModel().getExpressId());
				intent.putExtra("company", mBean.getOrderModel().getExpressName());
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, GoodDetailActivity.class);
				// The position indexes detailOrderModels directly, because mList gets one item per
				// detail model in the same order.
				intent.putExtra("goodId", mBean.getDetailOrderModels().get(position).getGoodsId());
				startActivity(intent);
			}
		});
	}
	private void initView() {
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (NoScrollListView) findViewById(R.id.order_detail_good_lv);
		mAddressDetail = (TextView) findViewById(R.id.order_detail_address_tv);
		mReceiveName = (TextView) findViewById(R.id.order_detail_name_tv);
		mOrderSerialId = (TextView) findViewById(R.id.order_detail_orderid_tv);
		mCreateTime = (TextView) findViewById(R.id.order_detail_create_time_tv);
		mCheckTrace = (RelativeLayout) findViewById(R.id.order_detail_check_trace_rl);
		mCoupon = (RelativeLayout) findViewById(R.id.order_detail_coupon_rl);
		mTvCoupon = (TextView) findViewById(R.id.order_detail_coupon_choose_tv);
		// The coupon row is hidden in every state.
		mCoupon.setVisibility(View.GONE);
		mAmountPrice = (TextView) findViewById(R.id.order_detail_amount_price_tv);
		mDelete = (TextView) findViewById(R.id.order_detail_delete_tv);
		mConfirm = (TextView) findViewById(R.id.order_detail_goto_pay_tv);
		mTitle.setText("订单详情");
		// First button layout, chosen from the intent's state before any network data;
		// getOrderByIdResult repeats the same branches with the server's state.
		if(orderState == 1){
			mDelete.setVisibility(View.VISIBLE);
			mCheckTrace.setVisibility(View.GONE);
		}else if(orderState == 2){
			mDelete.setVisibility(View.GONE);
			mConfirm.setText("确认收货");
			mCheckTrace.setVisibility(View.GONE);
		}else if(orderState == 6){
			mDelete.setVisibility(View.GONE);
			mConfirm.setText("已收货");
			mCheckTrace.setVisibility(View.GONE);
			mConfirm.setClickable(false);
		}else {
			mDelete.setVisibility(View.GONE);
			mCheckTrace.setVisibility(View.VISIBLE);
			mConfirm.setText("确认收货");
		}
		mListView.setAdapter(mAdapter);
	}
	private void getExtra() {
		orderState = getIntent().getIntExtra("orderState", 0);
		orderId = getIntent().getLongExtra("orderId",0);
		direct = getIntent().getBooleanExtra("direct",false);
		mOrderPresenter = new OrderPresenter(this);
		mList = new ArrayList<OrderItemBean>();
		// The adapter reads mList, so getOrderByIdResult only has to refill that list and notify
		// the adapter.
		mAdapter = new MyGoodOrderAdapter(mContext,mList);
		mReceivePresenter = new UserReceiveAddressPresenter(this);
		// The payment screen starts before this one is laid out; when the user returns, onResume
		// loads the order as usual.
		if(direct){
			Intent intent = new Intent();
			intent.setClass(mContext,BankCardManagementActivity.class);
			intent.putExtra("isPay", true);
			intent.putExtra("isChooseCard", true);
			intent.putExtra("itemId", orderId);
			intent.putExtra("payGood", true);
			startActivity(intent);
		}
	}
	@Override
	public void getOrderListResult(OrderListResponseBean result) {

	}
	@Override
	public void getOrderByIdResult(OrderResponseBean result) {
		if(result != null){
			// Clearing first keeps items from piling up, since every onResume triggers a new load.
			mList.clear();
			for(int i=0;i<result.getDetailOrderModels().size();i++){
				OrderItemBean bean = new OrderItemBean();
					bean.setDetailOrderModels(result.getDetailOrderModels().get(i));
					bean.setLastOne(false);
					bean.setOrderModel(result.getOrderModel());
					mList.add(bean);
			}
			mAdapter.notifyDataSetChanged();
			// Always two decimals and no grouping: 1234.5 becomes "1234.50" and 0 becomes "0.00".
			DecimalFormat df=new DecimalFormat("###0.00");
			// An order id of 0 shows an error text in place of the number.
			if(result.getOrderModel().getOrderId() == 0){
				mOrderSerialId.setText("订单编号：订单编号生成错误");
			}else {
				mOrderSerialId.setText("订单编号："+result.getOrderModel().getOrderId());
			}
			// This still tests the earlier state (the intent's, or the previous load's), because
			// orderState is only updated from the result further down.
			if(orderState == 1){
				// createTime is in seconds and a long, so the millisecond value cannot overflow int.
				mCreateTime.setText("订单创建："+ DateUtils.timeStampToStr(result.getOrderModel().getCreateTime()*1000));
			}else {
				// createTime is multiplied by 1000 as seconds to milliseconds: 1500000000 becomes
				// 1500000000000 before formatting.
				mCreateTime.setText("发货时间："+DateUtils.timeStampToStr(result.getOrderModel().getCreateTime()*1000));
			}
			mAmountPrice.setText("总额： ￥ " + df.format(result.getOrderModel().getOrderCount()));
			// Storing the result enables the trace and item click handlers, which read mBean.
			mBean = result;
			// The receiver's name and address arrive later in getReceiveAddressByIdResult.
			mReceivePresenter.getReceiveAddressById(ioUtil.getToken(),result.getOrderModel().getReceiveId());
			// From here on the server's state drives the buttons and the confirm click.
			orderState = mBean.getOrderModel().getOrderState();
			if(orderState == 1){
				mDelete.setVisibility(View.VISIBLE);
				mCheckTrace.setVisibility(View.GONE);
			}else if(orderState == 2){
				mDelete.setVisibility(View.GONE);
				mConfirm.setText("确认收货");
				mCheckTrace.setVisibility(View.GONE);
			}else if(orderState == 6){
				mDelete.setVisibility(View.GONE);
				mConfirm.setText("已收货");
				mCheckTrace.setVisibility(View.GONE);
				mConfirm.setClickable(false);
			}else {
				mDelete.setVisibility(View.GONE);
				mCheckTrace.setVisibility(View.VISIBLE);
				mConfirm.setText("确认收货");
			}
		}
	}
	@Override
	public void getOrderAddFromTrolleyResult(NormalResponseBean result) {

	}
	@Override
	public void getOrderBuyFromSkuResult(NormalResponseBean result) {

	}
	@Override
	public void getDeleteOrderByIdResult(NormalResponseBean result) {
		// Only code 203 counts as deleted; a null result or any other code leaves the screen open
		// with no message.
		if(result != null&& result.getCode() == 203){
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	public void getUpdateOrderPriceResult(NormalResponseBean result) {

	}
	@Override
	public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {
		if(result != null){
			mAddressDetail.setText(String.valueOf(result.getDetilAddress()));
			mReceiveName.setText(result.getReceiverName());
		}
	}
	@Override
	public void getReceiveAddressListResult(UserReceiveAddressListResponseBean result) {

	}
	@Override
	public void getCreateReceiveAddressResult(NormalResponseBean result) {

	}
	@Override
	public void getUpdateReceiveAddressResult(NormalResponseBean result) {

	}
	@Override
	public void getDeleteReceiveAddressResult(NormalResponseBean result) {

	}
	public void cancelOrder(){
		// Not cancelable, so only the two buttons close it.
		Dialog alertDialog = new AlertDialog.Builder(this).
				setTitle("确认删除？").
				setIcon(R.mipmap.ic_launcher).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The server's answer arrives in getDeleteOrderByIdResult.
						mOrderPresenter.deleteOrderById(ioUtil.getToken(),orderId);
					}
				}).
				setCancelable(false).
				create();
		alertDialog.show();
	}
}
