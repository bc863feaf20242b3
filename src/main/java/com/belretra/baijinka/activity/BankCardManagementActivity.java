/*
 * Lists the user's bank cards with paging, pull-to-refresh and long-press deletion, and in choose
 * mode passes a tapped card to BandCreditCardActivity. getExtra reads the mode flags and the
 * card-limitation string before initView requests the first page. getCreditCardListResult both
 * fills the list and advances page, which every later load reuses. When a card is being chosen for
 * payment, the title-bar back button and the back key open a confirm dialog instead of closing,
 * and swipe-back is turned off.
 */
package com.belretra.baijinka.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.CardManagementAdapter;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.UserCreditCardPresenter;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardListResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;
import com.belretra.baijinka.net.view.UserCreditCardView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BankCardManagementActivity extends BaseActivity implements UserCreditCardView{
	private ListView cardListView;
	private ArrayList<UserCreditCardResponseBean> cardList;
	private CardManagementAdapter adapter;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on refresh or after a delete, and is
	 * incremented only when a non-empty result arrives, so a null response means the same page is
	 * asked for again.
	 */
	private int page=1;
	private IOUtil ioUtil;
	private String token;
	private RelativeLayout mReturn;
	private RelativeLayout AddNewCard;
	private TextView title;
	private RefreshLayout freshListLayout; 
	
	private LoadingDialogFragment loadingDialogFragment;
	private UserCreditCardPresenter cardPresenter;
	private Context mContext;
	private boolean isChooseCard = false;
	private int pickId; 
	private String pickName;
	private boolean BJKonly;
	private boolean noneCard = false;
	private boolean isPay = false;
	private long itemId;
	private boolean payGood;
	private AlertDialog alertDialogGiveupPay;
	private int payState;
	private boolean needBaijinCard = false;

	/**
	 * Per-position flags read by analyseCardLimitation. getExtra replaces this default with the
	 * intent value, which is null when the extra is missing; analyseCardLimitation treats null as
	 * no limit.
	 */
	private String payCardLimited = "0000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_management);
		getExtra();
		initView();
		setListener();
		alertDialog();
		initGiveupPay();
	}
	
	private void getExtra(){
		ioUtil = IOUtil.getInstance(this);
		token = ioUtil.getToken();
		cardList = new ArrayList<UserCreditCardResponseBean>();
		activityManage.addBankCardManageMentActivity(this);
		mContext = getApplicationContext();
		cardPresenter = new UserCreditCardPresenter(this);
		isChooseCard = getIntent().getBooleanExtra("isChooseCard",false);
		pickId = getIntent().getIntExtra("pickId", 0);
		pickName = getIntent().getStringExtra("pickName");
		isPay = getIntent().getBooleanExtra("isPay",false);
		payGood = getIntent().getBooleanExtra("payGood", false);
		itemId = getIntent().getLongExtra("itemId",0);
		BJKonly = getIntent().getBooleanExtra("BJKonly", false);
		payCardLimited = getIntent().getStringExtra("payCardLimited");
		payState = getIntent().getIntExtra("payState", 0);
		if(pickName!=null){
			needBaijinCard = pickName.equals("机场预约")?true:false;
		}
		
		loadingDialogFragment = new LoadingDialogFragment();
		
		PLog.e(getClass(),"isChooseCard = "+isChooseCard+" pickId = "+pickId+" pickName = "+pickName+
				" isPay = "+isPay+" itemId = "+itemId+" payGood = "+payGood+" payState = "+payState
				);
	}
	
	private void initView(){
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		title = (TextView) findViewById(R.id.title);
		AddNewCard = (RelativeLayout) findViewById(R.id.card_management_add_card_rl);
		freshListLayout = (RefreshLayout) findViewById(R.id.card_management_rfl);
		cardListView = (ListView) findViewById(R.id.card_management_lv);
		adapter = new CardManagementAdapter(mContext,cardList);
		cardListView.setAdapter(adapter);
		
		title.setText("银行卡管理");
		// The loading dialog shown here is dismissed in getCreditCardListResult.
		cardPresenter.getCreditCardList(token,page);
		loadingDialogFragment.show(getFragmentManager(),"");
	}
	
	private void setListener(){
		mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// When choosing a card to pay, leaving asks for confirmation; in every other mode
				// the screen closes at once.
				if ((isChooseCard && isPay)){
					alertDialogGiveupPay.show();
				}else{
					finish();
				}
				
			}
		});
		
		AddNewCard.setOnClickListener(new NewCardClick());
		
		freshListLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Loads more using the current page, which the result handler has already advanced
				// past the last page it received.
				cardPresenter.getCreditCardList(token,page);
			}
		});
		
		freshListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				cardPresenter.getCreditCardList(token,page);
			}
		});
		
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isChooseCard){
					// A card that fails the check shows a toast inside analyseCardLimitation, and
					// nothing is started.
					boolean canToNext = analyseCardLimitation(adapter.getItem(position));
					
					if (canToNext) {
						Intent i = new Intent();
						i.setClass(mContext, BandCreditCardActivity.class);
						i.putExtra("cardNumber",adapter.getItem(position).getCardNumber());
						// Payment sends pickId -1 so BandCreditCardActivity takes its payment
						// branch. Otherwise the caller's pickId and pickName choose the signature
						// request there.
						if (isPay) {
							i.putExtra("pickId", -1);
							i.putExtra("itemId", itemId);
							i.putExtra("payGood", payGood);
							i.putExtra("payState", payState);
						} else {
							i.putExtra("pickId", pickId);
							i.putExtra("pickName", pickName);
						}
						startActivity(i);
					}
				}
			}
		});
		
		cardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Dialog alertDialog = new AlertDialog.Builder(BankCardManagementActivity.this).
			            setTitle("删除").
			            setIcon(R.mipmap.ic_launcher).
			            setMessage("确认删除这张银行卡么？").
			            setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                }
			            }).
			            setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	// The result arrives in getDeleteCreditCard, which reloads from
			                	// page 1 on success.
			                	cardPresenter.deleteCreditCard(ioUtil.getToken(),adapter.getItem(position).getCardId());
			                }
			            }).
			            setCancelable(false).
			            create();
			    alertDialog.show();
				return true;
			}
			
		});
	}
	
	/**
	 * A card counts as the first kind when getBjke() is 1, else as the second when getCtkh() is 1,
	 * else as the third. It passes when that kind's flag is '1'. For example, with "1010", a card
	 * whose getBjke is 1 passes, while one with only getCtkh 1 fails, and the toast names the
	 * first and third kinds joined by the list separator. A null, empty or "0000" value allows
	 * every card.
	 */
	private boolean analyseCardLimitation(UserCreditCardResponseBean choosedCard){
		PLog.e(getClass(),"payCardLimited = "+payCardLimited);
		
		boolean can = true;
		
		// 前三位依次表示白金卡、畅通卡、普卡是否可以支付
		if (payCardLimited!= null && !payCardLimited.equals("0000") && !payCardLimited.equals("")) {
			char[] temp = payCardLimited.toCharArray();
			String cardlimited = "";
			if(temp[0] == '1') cardlimited = cardlimited +"白金卡";
			if(temp[1] == '1')
				if(cardlimited.equals("")) cardlimited = cardlimited + "畅通卡";
				else cardlimited = cardlimited + "、畅通卡";
			if(temp[2] == '1')
				if(cardlimited.equals("")) cardlimited = cardlimited + "普卡";
				else cardlimited = cardlimited + "、普卡";
			
			if (choosedCard.getBjke()==1) {
				if (temp[0] != '1'){
					can = false;
				}
			}else if(choosedCard.getCtkh()==1){
				if (temp[1] != '1'){
					can = false;
				}
			}else{
				if (temp[2] != '1'){
					can = false;
				}
			}
			
			if (!can) {
				Toast.makeText(mContext, "该商品仅限"+cardlimited+"购买，请您选择"+cardlimited+"支付该订单", Toast.LENGTH_SHORT).show();
			}
		}
		
		return can;
		
	}
	
	/**
	 * Starts BandCreditCardActivity with pickId 0, its binding branch. noneCard becomes true once
	 * a page-1 load returns an empty list.
	 */
	private class NewCardClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mContext,BandCreditCardActivity.class);
			i.putExtra("pickId", 0);
			i.putExtra("noneCard", noneCard);
			i.putExtra("pickName", "添加银行卡");
			startActivity(i);
		}
		
	}
	
	
	private void alertDialog(){
		// Informational only. The single button just dismisses the dialog, and the screen stays
		// usable.
		if (BJKonly) {
			Dialog alertDialog = new AlertDialog.Builder(this).
		            setTitle("本功能仅限工行白金卡用户尊享").
		            setIcon(R.mipmap.ic_launcher).
		            setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.cancel();
		                }
		            }).
		            setCancelable(false).
		            create();
		    alertDialog.show();
		}
		
	}
	
	private void initGiveupPay() {
		// Swipe-back is turned off here so that, in payment choice mode, leaving goes through the
		// confirm dialog.
		if (isChooseCard&&isPay) {
			SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		}
		
		alertDialogGiveupPay = new AlertDialog.Builder(this)
			.setTitle("确认要放弃付款？")
			.setMessage("订单会保留一段时间，请尽快支付")
			.setIcon(R.mipmap.ic_launcher)
			.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.setNegativeButton("确认离开", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			})
			.setCancelable(false)
			.create();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Intercepts the back key before the default handling and makes the same choice as the
		// title-bar back button. Other keys fall through to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isChooseCard&&isPay) {
				alertDialogGiveupPay.show();
			}else{
				finish();
			}
			
			return true;
		}else
			return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void getAddCreditCardResult(NormalResponseBean responseBean) {
		
	}

	@Override
	public void getDeleteCreditCard(NormalResponseBean responseBean) {
		if (responseBean != null) {
			// Only code 203 counts as a successful delete; other codes and a null response are
			// ignored.
			if (responseBean.getCode() == 203) {
				Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();
				page = 1;
				cardPresenter.getCreditCardList(token,page);
			}
		}
	}

	@Override
	public void getCreditCardByIdResult(UserCreditCardResponseBean responseBean) {
		
	}

	@Override
	public void getCreditCardListResult(UserCreditCardListResponseBean responseBean) {
		// Both refresh indicators and the dialog are cleared before the response is checked, so a
		// null response still ends the loading state.
		freshListLayout.setLoading(false);
		freshListLayout.setRefreshing(false);
		loadingDialogFragment.dismissAllowingStateLoss();
		if (responseBean != null) {
			// Page 1 replaces the whole list and sets noneCard when it is empty, while later pages
			// append. An empty later page leaves page unchanged, so the next load asks for the
			// same page.
			if (page == 1) {
				if (responseBean.getList().size()==0) {
					noneCard = true;
				}
				cardList.clear();
				cardList.addAll(responseBean.getList());
				adapter.notifyDataSetChanged();
				page++;
			}else {
				if(responseBean.getList().size()==0){
					return;
				}else{
					cardList.addAll(responseBean.getList());
					adapter.notifyDataSetChanged();
					page++;
				}
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);  //是在当前Activity中可以直接写 参数this,但是在Fragment中必须写getActivity()
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
