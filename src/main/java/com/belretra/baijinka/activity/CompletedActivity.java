/*
 * Shows the result screen after a sign-up, a payment or a card binding, chosen by the completeType
 * string extra, with payState choosing among payment targets. initView sets the title, the forward
 * button's label and a prepared intent. The forward button then starts that intent, finishes the
 * screen, or closes the bank card management screen. The home button opens MainActivity.
 */
package com.belretra.baijinka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.umeng.analytics.MobclickAgent;

/**报名成功，支付成功界面**/
public class CompletedActivity extends BaseActivity{
	
	private RelativeLayout mReturn;
	private TextView mTitle;
	private TextView gotoSomeWhere;
	private TextView backToHomePage;
	private String completeType;
	private Intent gotoSomeActivity;
	private Context mContext;
	private int payState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed);
		getExtra();
		initView();
		setListener();
	}

	/**
	 *获取前一个界面传递的值
	 * completeType，完成类别。报名完成/支付成功/绑定成功
	 */
	private void getExtra(){
		completeType = getIntent().getStringExtra("completeType");
		// Defaults to 0 when absent. Values 1 and 2 choose specific payment targets, and any other
		// value falls to the last payment branch.
		payState = getIntent().getIntExtra("payState", 0);
		mContext = getApplicationContext();
		activityManage.addActivity(this);
	}
	
	private void initView(){
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		gotoSomeWhere = (TextView) findViewById(R.id.complete_turn_to_tv);
		backToHomePage = (TextView) findViewById(R.id.complete_back_to_homepage_tv);
		
		//设置标题
		mTitle.setText(completeType);
		
		// The intent gets a target class only when completeType matches one of the three known
		// strings. The title first shows completeType itself, and the sign-up case overwrites it.
		gotoSomeActivity = new Intent();
		//设置跳转的activity
		if(completeType.equals("报名完成")){
			mTitle.setText("报名成功");
			gotoSomeActivity.setClass(CompletedActivity.this, MyOrderActivity.class);
			gotoSomeActivity.putExtra("currentPage", 1);
			gotoSomeWhere.setText("查看预约");
		}else if(completeType.equals("支付成功")){
			if(payState == 1){
				// With payState 1 the forward button is hidden, although its target and label are
				// still set.
				gotoSomeWhere.setVisibility(View.INVISIBLE);
				gotoSomeActivity.setClass(CompletedActivity.this, MyOrderActivity.class);
				gotoSomeActivity.putExtra("currentPage", 2);
				gotoSomeWhere.setText("查看订单");
			}else if(payState == 2){
				gotoSomeWhere.setText("返回阅读");
				gotoSomeActivity.setClass(CompletedActivity.this, MainActivity.class);
				gotoSomeActivity.putExtra("currentPage", 3);
			}else{
				gotoSomeWhere.setText("查看订单");
				gotoSomeActivity.setClass(CompletedActivity.this, MyP2POrderDetailActivity.class);
				gotoSomeActivity.putExtra("currentPage", 3);
			}
		}else if(completeType.equals("绑定成功")){
			gotoSomeActivity.setClass(CompletedActivity.this, BankCardManagementActivity.class);
			gotoSomeActivity.putExtra("isChooseCard", false);
			gotoSomeWhere.setText("返回继续操作");
		}
	}
	
	private void setListener(){
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gotoSomeWhere.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful binding only finishes this screen and returns to the one beneath
				// it. The prepared BankCardManagementActivity intent is not started here.
				if(completeType.equals("绑定成功")){
					finish();
				}else{
					if(payState == 1 || completeType.equals("报名完成")){
						startActivity(gotoSomeActivity);
					}else if(payState == 2){
						startActivity(gotoSomeActivity);
					}else{
						//关闭银行卡管理界面
						activityManage.finishBankCardManageMentActivity();
					}
					// Every path other than binding finishes this screen after its action. When
					// completeType is not sign-up and payState is neither 1 nor 2, nothing is
					// started and activityManage is asked to close the bank card management
					// screen.
					finish();
				}
			
			}
		});
		
		backToHomePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**记录页面停留时间和次数**/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		MobclickAgent.onPause(this);
	}

}
