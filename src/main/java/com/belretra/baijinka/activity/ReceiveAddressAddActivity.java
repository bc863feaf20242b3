/*
 * Collects a new receiving address and submits it. The user types name, phone and street detail,
 * and picks the region in a CityPicker inside a dialog whose confirm button copies the picked text
 * into mTvAddress. SaveClick validates the fields, splits that text into province, city and
 * district, and sends them with the picker's code through the presenter.
 * getCreateReceiveAddressResult closes the screen with RESULT_OK on code 201 and otherwise stays
 * open with a failure toast.
 */
package com.belretra.baijinka.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.request.UserReceiveRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.Validator;
import com.belretra.baijinka.view.datapicker.CityPicker;
import com.umeng.analytics.MobclickAgent;

public class ReceiveAddressAddActivity extends
		BaseActivity implements UserReceiveAddressView {

	private CityPicker citypicker;
	private AlertDialog alertDialog;
	private RelativeLayout mReturn;
	private TextView mTitle;
	private TextView mTvAddress;
	private RelativeLayout mRlAddress;
	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtDetail;
	private TextView mTvConfirm;
	/**
	 * Set to the application context in getExtra; every toast here uses it.
	 */
	private Context mContext;
	private ActivityManage am;
	private UserReceiveAddressPresenter addressPresenter;
	private IOUtil ioUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_address_add);
		// Creates the presenter, IOUtil and activity registration before any listener can fire;
		// initView must come before setListener, because the listeners attach to the views it
		// finds and SaveClick reads the citypicker that initDialog creates.
		getExtra();
		initView();
		setListener();
		setData();
	}

	private void getExtra() {
		mContext = getApplicationContext();
		addressPresenter = new UserReceiveAddressPresenter(this);
		ioUtil = IOUtil.getInstance(this);
		am = ActivityManage.getInstance();
		am.addActivity(this);
	}

	private void initView() {
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		mEtName = (EditText) findViewById(R.id.receive_address_add_name_et);
		mEtPhone = (EditText) findViewById(R.id.receive_address_add_phone_et);
		mEtDetail = (EditText) findViewById(R.id.receive_address_add_detail_address_et);
		mTvAddress = (TextView) findViewById(R.id.receive_address_add_address_tv);
		mRlAddress = (RelativeLayout) findViewById(R.id.receive_address_add_address_rl);
		mTvConfirm = (TextView) findViewById(R.id.receive_address_add_btn_textview);
		mTitle.setText("添加新地址");
		initDialog();
	}

	private void setListener() {
		mRlAddress.setOnClickListener(new AddressClick());
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvConfirm.setOnClickListener(new SaveClick());
	}

	private void setData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	public void initDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent because the dialog supplies its own container through setView.
		View customView = inflater.inflate(R.layout.city_picker_dialog, null);
		citypicker = (CityPicker) customView.findViewById(R.id.citypicker);
		alertDialog = new AlertDialog.Builder(this).setView(customView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// SaveClick later splits this text on single spaces and reads the first
						// three parts as province, city and district.
						mTvAddress.setText(citypicker.getCity_string());
					}
				}).create();

	}

	@Override
	public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {

	}

	@Override
	public void getReceiveAddressListResult(UserReceiveAddressListResponseBean result) {

	}

	@Override
	public void getCreateReceiveAddressResult(NormalResponseBean result) {
		if(result != null){
			// Only code 201 counts as created; any other code shows the failure toast and keeps
			// the form open, while a null result shows nothing.
			if(result.getCode() == 201){
				Toast.makeText(mContext,"新地址创建成功",Toast.LENGTH_SHORT).show();
				// Lets a caller that used startActivityForResult know that a new address exists.
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(mContext,"创建失败",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void getUpdateReceiveAddressResult(NormalResponseBean result) {

	}

	@Override
	public void getDeleteReceiveAddressResult(NormalResponseBean result) {

	}

	protected class AddressClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			alertDialog.show();
		}
	}
	protected class SaveClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String name = mEtName.getText().toString();
			String phone = mEtPhone.getText().toString();
			String detail = mEtDetail.getText().toString();
			// "A B C" yields three parts and passes; "A B", or layout text with no spaces, yields
			// fewer than three and is rejected below; any parts after the third are ignored.
			String[] address = mTvAddress.getText().toString().split(" ");
			// Taken from the picker's current selection, not from the text shown in mTvAddress.
			String addressId = citypicker.getCity_code_string();
			// Checks run in order and only the first failure is reported; nothing is trimmed, so a
			// field holding only spaces counts as filled.
			if (name.equals("")) {
				Toast.makeText(mContext, "姓名不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (phone.equals("")) {
				Toast.makeText(mContext, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (phone.length() != 11) {
				Toast.makeText(mContext, "手机号格式不正确",
						Toast.LENGTH_SHORT).show();
			} else if (!Validator.isMobile(phone)) {
				Toast.makeText(mContext, "手机号格式不正确",
						Toast.LENGTH_SHORT).show();
			} else if (detail.equals("")) {
				Toast.makeText(mContext, "详细地址不正确",
						Toast.LENGTH_SHORT).show();
			} else if (address.length <  3) {
				Toast.makeText(mContext, "请选择地区",
						Toast.LENGTH_SHORT).show();
			} else {
				UserReceiveRequestBean urb = new UserReceiveRequestBean();
				urb.setAddressId(addressId);
				urb.setCity(address[1]);
				urb.setProvince(address[0]);
				urb.setDistrict(address[2]);
				urb.setDetilAddress(detail);
				urb.setReceiverName(name);
				urb.setReceiverPhone(phone);
				// The outcome arrives in getCreateReceiveAddressResult.
				addressPresenter.createReceiveAddress(ioUtil.getToken(),urb);
			}
		}
	}
}
