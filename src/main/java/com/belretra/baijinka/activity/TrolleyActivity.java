/*
 * Drives a shopping-cart screen. Rows are fetched page by page through TrolleyPresenter, which
 * reports back through the TrolleyView methods here, and are shown in a ListView through
 * TrolleyAdapter. The editItems callbacks handed to that adapter keep the choose-all icon and the
 * total price in step. An edit toggle switches the bottom button between two actions: buying
 * passes the adapter's chosen-items string to GenerateOrderActivity, and deleting removes chosen
 * rows one request at a time, each result triggering the next. The page counter, edit flag and
 * delete cursor are shared between the click handlers and the network callbacks.
 */
package com.belretra.baijinka.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.TrolleyAdapter;
import com.belretra.baijinka.net.presenter.TrolleyPresenter;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.TrolleyDetailResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;
import com.belretra.baijinka.net.view.TrolleyView;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrolleyActivity extends BaseActivity implements TrolleyView{
	private ImageView mChooseAllIv;
	private LinearLayout mChooseAllLv;
	private TextView mTitle,mEdit,mWholePrice,mBuyTv,nothingBtn;
	private ListView mTrolleylv;
	private RefreshLayout mTrolleyrfl;
	private RelativeLayout mReturn,nothingRl;
	private TrolleyAdapter mAdapter;
	private boolean isEditting = false;
	/**
	 * Rows shown by the list; the network callbacks change this list in place and then call
	 * notifyDataSetChanged on the adapter it was given to.
	 */
	private List<TrolleyDetailResponseBean> list;//data
	private TrolleyPresenter mTrolleyPresenter;
	/**
	 * Next page to request, starting at 1. It always advances after a page-1 result but only after
	 * a non-empty later page, so an empty later page is asked for again on the next load.
	 */
	private int page = 1;
	private int size = 10;
	private boolean isChooseAll = false;
	/**
	 * Cart ids queued for deletion, taken from the adapter when delete starts and walked through
	 * by currentDeleteId.
	 */
	private List<Long> choosedIds ;
	/**
	 * Index into choosedIds of the next id to send; confirming the dialog sends index 0 and each
	 * delete result sends the next one.
	 */
	private int currentDeleteId ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trolley);
		// Order matters: initView binds mAdapter to the list, so getExtra must run first, and
		// setListener needs the views that initView finds.
		getExtra();//初始化数据、适配器和Presenter
		initView();//初始化控件
		setListener();//设置监听器
	}
	/**
	 * 设置Data
	 */
	private void setData() {
		// Requests page number page with size rows; getTrolleyListResult reads page to decide
		// whether to replace or append.
		mTrolleyPresenter.getTrolleyList(ioUtil.getToken(),size, page);
		
	}
	/**
	 * 设置监听器
	 */
	private void setListener() {
		mTrolleylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isEditting){//当前不是可编辑模式，才有点击事件
					Intent intent = new Intent();
					intent.setClass(mContext, GoodDetailActivity.class);
					intent.putExtra("goodId", mAdapter.getItem(position).getGoodsModel().getGoodsId());
					startActivity(intent);
				}
				// The total is refreshed on every tap, editing or not; zero is written as a
				// literal 0.00, otherwise #0.00 turns 12.5 into 12.50.
				if(mAdapter.getPriceAmount() == 0){
					mWholePrice.setText("￥ "+"0.00");
				}else
					mWholePrice.setText("￥ "+new DecimalFormat("#0.00").format(mAdapter.getPriceAmount()));
			}
		});
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrolleyActivity.this.finish();
			}
		});
		mEdit.setOnClickListener(new EditClick());
		mTrolleyrfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull-down refresh restarts at page 1 so the result replaces the list instead
				// of being appended.
				page = 1;
				setData();
			}
		});
		mTrolleyrfl.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Loading more reuses page, which getTrolleyListResult already moved past the last
				// page received.
				setData();
			}
		});
		mChooseAllLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choose-all flag is flipped and passed to the adapter before the total is
				// read back, so the shown price reflects the new selection.
				if(isChooseAll){
					isChooseAll = false;
					mChooseAllIv.setImageResource(R.mipmap.unchoose);
				}
				else{
					isChooseAll = true;
					mChooseAllIv.setImageResource(R.mipmap.choosed);
				}
				
				mAdapter.chooseAll(isChooseAll);
				if(mAdapter.getPriceAmount() == 0){
					mWholePrice.setText("￥ "+"0.00");
				}else
					mWholePrice.setText("￥ "+new DecimalFormat("#0.00").format(mAdapter.getPriceAmount()));
			}
		});
		mBuyTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One bottom button deletes in edit mode and buys otherwise; EditClick swaps its
				// label to match.
				if(isEditting)
					delete();
				else
					buy();
			}
		});
		nothingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				// Opens MainActivity with currentPage 2 from the empty-cart panel.
				intent.putExtra("currentPage", 2);
				TrolleyActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * 删除
	 */
	private void delete() {
		// choosedIds is replaced by the adapter's current selection; an empty selection only shows
		// a toast and sends nothing.
		choosedIds.clear();
		choosedIds = mAdapter.getIDs();
		if(choosedIds.size() == 0){
			Toast.makeText(mContext, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
		}else{
			currentDeleteId = 0;
			// Only the first request is sent from this dialog; deleteTrolleyItemResult sends each
			// following id after a result arrives, so the requests go out one at a time and in
			// order. The dialog is not cancelable, so only its two buttons close it.
			Dialog alertDialog = new AlertDialog.Builder(this).  
                    
                    setTitle("删除").  
                      
                    setIcon(R.mipmap.ic_launcher).  
             
                    setMessage("确认删除？").  
             
                    setNegativeButton("取消",  
                            new DialogInterface.OnClickListener() {  
                                  
                                @Override  
                                public void onClick(DialogInterface dialog, int which) {  
                                    dialog.cancel();
                                    
                                }  
                            }).  
             
                    setPositiveButton("确定",  
                            new DialogInterface.OnClickListener() {  
                                  
                                @Override  
                                public void onClick(DialogInterface dialog, int which) {  
                                    // With ids 7 and 9 chosen, 7 is sent here and the cursor moves
                                    // to 1, so 9 goes out after the first result.
                                    mTrolleyPresenter.deleteTrolleyByCarId(ioUtil.getToken(), choosedIds.get(currentDeleteId));
                                    currentDeleteId ++;
                                }  
                            }).  
                            
                    setCancelable(false).  
             
                    create();  
             
                alertDialog.show(); 
		}
	}
	/**
	 * 购买
	 */
	public void buy() {
		// At least one chosen id is needed; the chosen rows travel as the getChoosedBean string
		// under the key choosedBean.
		if(mAdapter.getIDs().size() == 0){
			Toast.makeText(mContext, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
		}else{
			String choosedBean = mAdapter.getChoosedBean();
			Intent confirmIntent = new Intent();
			confirmIntent.putExtra("choosedBean", choosedBean);
			confirmIntent.setClass(mContext, GenerateOrderActivity.class);
			startActivity(confirmIntent);
		}
		
		
	}
	/**
	 * 初始化列表数据、适配器和Presenter
	 */
	private void getExtra() {
		// list and choosedIds are created here, before initView binds the adapter and before any
		// callback can touch them.
		list = new ArrayList<>();
		choosedIds  = new ArrayList();
		mAdapter = new TrolleyAdapter(mContext, list,new editItems() {
			
			@Override
			public void deleteItems(boolean isAllEditable,final int position) {
				// Only a false isAllEditable is acted on, behind a confirmation; a true value does
				// nothing in this callback.
				if(!isAllEditable){//最后一件商品，确认后删除
					Dialog alertDialog = new AlertDialog.Builder(TrolleyActivity.this).  
		                    
		                    setTitle("删除").  
		                      
		                    setIcon(R.mipmap.ic_launcher).  
		             
		                    setMessage("这是最后一件商品了，确认删除么？").  
		             
		                    setNegativeButton("取消",  
		                            new DialogInterface.OnClickListener() {  
		                                  
		                                @Override  
		                                public void onClick(DialogInterface dialog, int which) {  
		                                    dialog.cancel();
		                                    
		                                }  
		                            }).  
		             
		                    setPositiveButton("确定",  
		                            new DialogInterface.OnClickListener() {  
		                                  
		                                @Override  
		                                public void onClick(DialogInterface dialog, int which) {  
		                                	// Deletes the row at the captured position directly.
		                                	// Resetting currentDeleteId to 0 sets the value that
		                                	// deleteTrolleyItemResult compares with
		                                	// choosedIds.size() to choose between reloading and
		                                	// sending a queued id.
		                                	mTrolleyPresenter.deleteTrolleyByCarId(ioUtil.getToken(), (list.get(position)).getCarModel().getId());
		                                    currentDeleteId = 0;
		                                }  
		                            }).  
		                            
		                    setCancelable(false).  
		             
		                    create();  
		             
		                alertDialog.show(); 
					
				}
				
			}

			@Override
			public void chooseItems(boolean isAllChecked,int position) {
				// After a single row is toggled, the choose-all icon and flag are synced with the
				// adapter's own isChooseAll answer.
				if(mAdapter.isChooseAll()){
					mChooseAllIv.setImageResource(R.mipmap.choosed);
					isChooseAll = true;
				}
				else{
					mChooseAllIv.setImageResource(R.mipmap.unchoose);
					isChooseAll = false;
				}
			}

			@Override
			public void currentWholePrice(double wholePrice) {
				// Same price formatting as elsewhere: zero shows 0.00, otherwise two decimals.
				if(wholePrice == 0){
					mWholePrice.setText("￥ "+"0.00");
				}else
					mWholePrice.setText("￥ "+new DecimalFormat("#0.00").format(wholePrice));
			}
		});
		
		
		// The presenter gets this activity as its TrolleyView, so its results come back through
		// the callback methods below.
		mTrolleyPresenter = new TrolleyPresenter(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_editable_back_rl);
		mTitle = (TextView) findViewById(R.id.title_editable);
		mEdit = (TextView) findViewById(R.id.title_editable_edit);
		mTrolleyrfl = (RefreshLayout) findViewById(R.id.trolley_rfl);
		mTrolleylv = (ListView) findViewById(R.id.trolley_lv);
		mChooseAllIv = (ImageView) findViewById(R.id.trolley_chooseall_iv);
		mChooseAllLv = (LinearLayout) findViewById(R.id.trolley_chooseall_ll);
		mWholePrice = (TextView) findViewById(R.id.trolley_whole_price_tv);
		mBuyTv = (TextView) findViewById(R.id.trolley_buy_tv);
		nothingRl = (RelativeLayout) findViewById(R.id.trolley_nothing_rl);
		nothingBtn = (TextView) findViewById(R.id.trolley_nothing_tv_confirm);
		// The empty-cart panel starts hidden and is shown only when a page-1 result has no rows.
		nothingRl.setVisibility(View.GONE);
		
		mTitle.setText("购物车");
		mTrolleylv.setAdapter(mAdapter);
		if(mAdapter.getPriceAmount() == 0){
			mWholePrice.setText("￥ "+"0.00");
		}else
			mWholePrice.setText("￥ "+new DecimalFormat("#0.00").format(mAdapter.getPriceAmount()));
		// isEditting is false at creation, so this always starts as the golden buy button; both
		// branches use the same label and colour pairs as EditClick.
		if(isEditting){
			mBuyTv.setText("删除");
			mBuyTv.setBackgroundColor(mContext.getResources().getColor(R.color.black_word));
		}
		else{
			mBuyTv.setText("购买");
			mBuyTv.setBackgroundColor(mContext.getResources().getColor(R.color.golden_word));
		}
	}
	/**
	 * 编辑监听器
	 *
	 */
	protected class EditClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each tap toggles edit mode, tells the adapter, and relabels both the edit text and
			// the bottom button.
			if(isEditting)
			{
				isEditting = false;
				mAdapter.setEditStatus(isEditting);
				mEdit.setText("编辑");
				mBuyTv.setText("购买");
				mBuyTv.setBackgroundColor(mContext.getResources().getColor(R.color.golden_word));
			}
			else {
				isEditting = true;
				mAdapter.setEditStatus(isEditting);
				mEdit.setText("完成");
				mBuyTv.setText("删除");
				mBuyTv.setBackgroundColor(mContext.getResources().getColor(R.color.black_word));
			}
			
		}

	}
	/**
	 * Adapter中删除、选择和总价变化事件的监听器
	 *
	 */
	public interface editItems{
		/**
		 * position indexes list; the implementation in getExtra reads list.get(position) to find
		 * the cart id to delete.
		 */
		void deleteItems(boolean isAllEditable,int position);
		void chooseItems(boolean isAllChecked,int position);
		void currentWholePrice(double wholePrice);
	}
	@Override
	public void onResume() {
		super.onResume();		//统计时长
		// Umeng page timing starts here and ends in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Every return to the screen reloads from page 1 and clears choose-all; the page-1 result
		// also unchooses every row, so choices made before leaving are dropped.
		page = 1;
		setData();
		mChooseAllIv.setImageResource(R.mipmap.unchoose);
		isChooseAll = false;
	}
	 @Override
	 public void onPause() {
		 super.onPause();
	     MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	     MobclickAgent.onPause(this);
	 }
	 /**
		 * 返回购物车列表数据
		 */
		@Override
		public void getTrolleyListResult(TrolleyListResponseBean result) {
			// Both spinners stop first, even when result is null.
			mTrolleyrfl.setLoading(false);
			mTrolleyrfl.setRefreshing(false);
			if(result != null){
				if(page == 1){//刷新操作
					list.clear();
					list.addAll(result.getList());
					// Every item is unchosen after a refresh, so the total and choose-all are reset
					// to match.
					// Appended pages start unchosen and keep earlier choices.
					for(int i = 0; i < list.size(); i++){
						list.get(i).setChoosed(false);
					}
					mWholePrice.setText("￥ "+"0.00");
					isChooseAll = false;
					mChooseAllIv.setImageResource(R.mipmap.unchoose);
					
					mAdapter.notifyDataSetChanged();
					// page becomes 2 after any page-1 result, empty or not, so the next load asks
					// for the second page.
					page++;
					if(result.getList().size() == 0){
						nothingRl.setVisibility(View.VISIBLE);
					}else 
						nothingRl.setVisibility(View.GONE);
				}else {//加载操作
					// An empty later page changes nothing, page included.
					if(result.getList().size() == 0){
						
					}
					else{
						// start is the first appended index; with 10 rows held and 10 arriving,
						// indices 10 to 19 are reset.
						int start = list.size();
						list.addAll(result.getList());
						for(int i = start; i < list.size(); i++){
							list.get(i).setChoosed(false);
						}
						mAdapter.notifyDataSetChanged();
						// Newly appended rows are unchosen, so not every row can be chosen and the
						// choose-all state is cleared.
						isChooseAll = false;
						mChooseAllIv.setImageResource(R.mipmap.unchoose);
						page++;
					}
				}
					
			}
		}
		/**
		 * 购物车删除结果，依次删除下一件已选商品，全部删除后刷新列表
		 */
		@Override
		public void deleteTrolleyItemResult(NormalResponseBean result) {
			if(result != null){
				// Once the cursor has passed the last queued id, for example currentDeleteId 2
				// with two ids, the total and choose-all are reset and page 1 is reloaded;
				// otherwise the next id is sent. A null result sends nothing further.
				if(currentDeleteId >= choosedIds.size()){
					mWholePrice.setText("￥ "+"0.00");
					isChooseAll = false;
					mChooseAllIv.setImageResource(R.mipmap.unchoose);
					page = 1;
					setData();
				}
				else
				{
					mTrolleyPresenter.deleteTrolleyByCarId(ioUtil.getToken(), choosedIds.get(currentDeleteId));
					currentDeleteId ++;
				}
					
				
			}
		}
		/**
		 * Sum, add and update results are not used on this screen.
		 */
		@Override
		public void getTrolleySumResult(NormalResponseBean<TrolleySumResponseBean> result) {
			
		}
		@Override
		public void addGoodsToTrolleyResult(NormalResponseBean result) {
			
		}
		@Override
		public void updateTrolleyItemResult(NormalResponseBean result) {
			
		}
}
