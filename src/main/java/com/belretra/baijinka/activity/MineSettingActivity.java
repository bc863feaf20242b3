/*
 * Shows and edits the profile of the user whose token is stored: name, phone, gender, email, head
 * picture and default receive address. On every resume it asks UserPresenter for the user detail
 * and the address presenter for the first page of addresses, and the callbacks fill the labels,
 * keeping the detail in userDetail. Each edit (nickname, email, gender or a newly uploaded head
 * picture) changes userDetail first and then sends all five profile fields back through
 * updateUserDetail. A picture comes from the camera or gallery after a permission request, is
 * uploaded by FilePresenter, and the returned URL triggers that same update. A loading dialog
 * fragment stays up while an update runs, and its added state blocks repeat submits until
 * updateUserDetailResult dismisses it.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.FilePresenter;
import com.belretra.baijinka.net.presenter.UserPresenter;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.request.UserInfoRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserDetailResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.FileView;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.net.view.UserViewImpl;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.ImageUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.PermissionUtil;
import com.belretra.baijinka.util.RoundImageView;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Implements the three presenter view interfaces, so each presenter created in getExtra reports
 * its results back through the callback methods below.
 */
public class MineSettingActivity extends BaseActivity implements UserViewImpl,FileView,UserReceiveAddressView {

	private Context mContext;

	private TextView mTvTitle,mTvNickName,mTvPhone,mTvGender,mTvReceive,mTvEmail,mMaleTv,mFemaleTv;
	private RelativeLayout mReturn,mRlNickName,mRlPhone,mRlGender,mRlReceive,mRlEmail,mRlShowView,mRlMale,mRlFeMale;
	
	private RoundImageView mIvHeadPic;
	
	/**
	 * Fetches the detail into getUserDetailResult and sends profile changes whose answer arrives
	 * in updateUserDetailResult.
	 */
	private UserPresenter User;
	
	/**
	 * Stays null until the first detail result arrives, so the nickname, gender and email clicks
	 * return early before then. The edit dialogs write into it directly, and every update request
	 * is built from its fields.
	 */
	private UserDetailResponseBean userDetail;
	
	private IOUtil ioUtil;
	
	private AlertDialog alertDialogModifyNickName;
	private Window windowInputModifyNickName;
	private EditText newNickname;
	private TextView nickNameTitle,NickNameSubmit;//昵称
	
	private AlertDialog alertDialogModifyEmail;//email
	private Window windowInputModifyEmail;
	private EditText Emailname;
	private TextView EmailTitle,EmailSubmit;
	
	private AlertDialog alertDialogModifyGender;
	private Window windowInputModifyGender;
	
	/**
	 * Read once in getExtra and used only for the detail request; the other requests read
	 * ioUtil.getToken() again at call time.
	 */
	private String token;
	
	/**
	 * Its isAdded() state serves as the in-flight flag: submit handlers return early while it is
	 * attached.
	 */
	private LoadingDialogFragment mLoadingDialogFragment;
	
	private FilePresenter  upLoadPicPresenter;//图片上传实体

	private UserReceiveAddressPresenter 		addressPresenter;
	
	/**
	 * Request code of the crop activity started by doCropPic, matched in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 10003;
	
	/**
	 * Request codes compared with requestCode in onActivityResult to tell a camera result from a
	 * gallery result.
	 */
	public static final int CAMERA = 3;//相机
	public static final int GALLERY = 4;//相册	
	
	private String headNewUrl;//头像最新地址
	/**
	 * Read when a crop result comes back, to find the file to upload.
	 */
	private Uri chosedPicUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_setting);
		getExtra();
		initView();
		setListener();
	}

	private void getExtra() {
		// ioUtil must be set before the token is read from it a few lines below.
		ioUtil = IOUtil.getInstance(this);
		mContext = getApplicationContext();
		User = new UserPresenter(this);
		token = ioUtil.getToken();
		activityManage.addActivity(this);
		upLoadPicPresenter = new FilePresenter(this);
		mLoadingDialogFragment = new LoadingDialogFragment();
		addressPresenter = new UserReceiveAddressPresenter(this);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title);
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTvNickName = (TextView) findViewById(R.id.mine_setting_nickname_textview);
		mTvPhone = (TextView) findViewById(R.id.mine_setting_phone_textview);
		mTvGender = (TextView) findViewById(R.id.mine_setting_gender_textview);
		mTvReceive = (TextView) findViewById(R.id.mine_setting_receive_address_textview);
		mTvEmail = (TextView) findViewById(R.id.mine_setting_email_textview);
		mRlNickName = (RelativeLayout) findViewById(R.id.mine_setting_nickname_relativelayout);
		mRlPhone = (RelativeLayout) findViewById(R.id.mine_setting_phone_relativelayout);
		mRlGender = (RelativeLayout) findViewById(R.id.mine_setting_gender_relativelayout);
		mRlReceive = (RelativeLayout) findViewById(R.id.mine_setting_receive_address_relativelayout);
		mRlEmail = (RelativeLayout) findViewById(R.id.mine_setting_email_relativelayout);
		mIvHeadPic = (RoundImageView) findViewById(R.id.mine_setting_head_icon_imageview);
		
		mTvTitle.setText("个人信息");
	}
	
	private void setListener(){
		mReturn.setOnClickListener(new ReturnClick());
		mRlNickName.setOnClickListener(new NickNameClick());
		mRlPhone.setOnClickListener(new PhoneClick());
		mRlGender.setOnClickListener(new GenderClick());
		mRlReceive.setOnClickListener(new ReceiveClick());
		mRlEmail.setOnClickListener(new EmailClick());
		mIvHeadPic.setOnClickListener(new HeadClick());
	}
	
	private void initData() {
		// Called from onResume, so the profile and default address are reloaded each time the
		// screen comes back, including after returning from address management.
		User.getUserDetail(token);
		// Only page 1 of the address list is requested, so a default address on a later page is
		// not shown.
		addressPresenter.getReceiveAddressList(ioUtil.getToken(), 1);
	}
	
	@Override
	public void getUserDetailResult(UserDetailResponseBean result) {
		if (result != null) {
			userDetail = result;
			mTvNickName.setText(result.getUserName());
			mTvPhone.setText(result.getPhone());
			// The gender code maps 1 to the male label and 2 to the female label; any other value
			// shows the prompt to choose a gender.
			if (result.getGender() == 1) {
				mTvGender.setText("男");
			}
			else if (result.getGender() == 2) {
				mTvGender.setText("女");
			}
			else {
				mTvGender.setText("请选择性别");
			}
			mTvEmail.setText(result.getEmail());
			PLog.e(getClass(), "head pic url = " + result.getHeadPic());
			// A blank head-picture URL shows the bundled default drawable instead of starting a
			// load.
			if (result.getHeadPic().equals("")) {
				mIvHeadPic.setImageResource(R.drawable.default_head);
			}
			else {
				
				ImageLoader.getInstance().displayImage(result.getHeadPic(), mIvHeadPic);
			}
			
			// Caches the server's phone, name, gender (as a string) and head picture through
			// IOUtil after every successful detail load.
			ioUtil.savePhone(result.getPhone());
			ioUtil.saveUser(result.getUserName());
			ioUtil.saveUserGender(String.valueOf(result.getGender()));
			ioUtil.saveUserHeadPic(result.getHeadPic());
			
		}
	}

	@Override
	public void updateUserDetailResult(NormalResponseBean result) {
		// Dismissed before the null check, so the spinner clears even when no response arrives.
		mLoadingDialogFragment.dismiss();
		if (result == null) {
			return;
		}
		// Only code 202 is handled as success; any other code leaves the edit dialogs open and
		// shows no message.
		if(result.getCode() == 202){
			Toast.makeText(this, "更新成功" , Toast.LENGTH_SHORT).show();
			if (alertDialogModifyNickName != null) {
				alertDialogModifyNickName.dismiss();
			}
			if (alertDialogModifyEmail != null) {
				alertDialogModifyEmail.dismiss();
			}
			if (alertDialogModifyGender != null) {
				alertDialogModifyGender.dismiss();
			}
			// Re-renders the gender label from userDetail because the gender dialog changes
			// userDetail without touching the label, while the nickname and email handlers set
			// their labels at submit time.
			if (userDetail.getGender() == 1) {
				mTvGender.setText("男");
			}
			else if (userDetail.getGender() == 2) {
				mTvGender.setText("女");
			}
			else {
				mTvGender.setText("请选择性别");
			}
		}
	}
	
	
	@Override
	public void upload(String ResultUrl) {
		// Called by FilePresenter with the uploaded image URL. The loading dialog shown in
		// onActivityResult stays up until the following updateUserDetailResult dismisses it.
		if (ResultUrl!=null) {

			headNewUrl = ResultUrl;
			ImageLoader.getInstance().displayImage(headNewUrl, mIvHeadPic);

			//提交到数据
			userDetail.setHeadPic(headNewUrl);
			// Every update request carries all five fields copied from userDetail, so an edit to
			// one field resends the others unchanged.
			UserInfoRequestBean newUserInfo = new UserInfoRequestBean();
			newUserInfo.setHeadPic(userDetail.getHeadPic());
			newUserInfo.setEmail(userDetail.getEmail());
			newUserInfo.setSignature(userDetail.getSignature());
			newUserInfo.setUserName(userDetail.getUserName());
			newUserInfo.setGender(userDetail.getGender());
			User.updateUserDetail(ioUtil.getToken(), newUserInfo);

		}
	}




	//当前成功失败都不用管
	@Override
	public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {

	}

	@Override
	public void getReceiveAddressListResult(UserReceiveAddressListResponseBean result) {
		if (result != null) {
			// Walks the whole list and overwrites the label for each entry whose isDefault is 1,
			// so if several are flagged the last one wins; with none flagged the label keeps its
			// old text.
			for (int i=0;i<result.getList().size();i++){
				if (result.getList().get(i).getIsDefault() == 1) {
					UserReceiveAddressResponseBean arb = result.getList().get(i);
					// Joins the parts with " - ", e.g. province A, city B, district C gives "A - B
					// - C".
					mTvReceive.setText(arb.getProvince() + " - " + arb.getCity() + " - " + arb.getDistrict());
				}
			}
		}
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

	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and resume to Umeng analytics; onPause sends the matching end and
		// pause calls.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	
	private void initModifyNickNameDialog(){
		// A new dialog is built only when none exists or the old one is no longer showing, so
		// repeated taps do not stack dialogs.
		if (alertDialogModifyNickName==null||!alertDialogModifyNickName.isShowing()) {
			alertDialogModifyNickName = new AlertDialog.Builder(this).create();
			alertDialogModifyNickName.show();
			alertDialogModifyNickName.setCanceledOnTouchOutside(true);
			windowInputModifyNickName = alertDialogModifyNickName.getWindow();
			// Reuses the password-update layout; title, hint and text are replaced below to turn
			// it into a nickname editor.
			windowInputModifyNickName.setContentView(R.layout.dialog_update_password);
			windowInputModifyNickName.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			windowInputModifyNickName.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			WindowManager.LayoutParams lp = windowInputModifyNickName.getAttributes();
			//对话框宽度设为屏幕的4/5
			lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
			// Sets the dialog width to four fifths of the screen, e.g. a 1080-pixel-wide screen
			// gives 1080 * 4 / 5 = 864 pixels.
			windowInputModifyNickName.setAttributes(lp);
			
			nickNameTitle = (TextView) alertDialogModifyNickName.findViewById(R.id.dialog_modify_title);
			newNickname = (EditText) alertDialogModifyNickName.findViewById(R.id.dialog_update_password_et);
			NickNameSubmit = (TextView) alertDialogModifyNickName.findViewById(R.id.dialog_update_password_confirm_tv);
			
			newNickname.setHint("请输入新昵称");
			nickNameTitle.setText("修改昵称");
			newNickname.setText(userDetail.getUserName());//显示原值
			// Input is capped at 16 characters by the filter, so the submit handler only needs to
			// reject an empty name.
			newNickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) }); //设置昵称的字数不能超过16位
			
			NickNameSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(newNickname.getText().toString().equals("")){
						Toast.makeText(mContext, "新昵称不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// Ignores the tap while an earlier update is still in flight.
						if (mLoadingDialogFragment.isAdded()) {
							return;
						}
						// userDetail and the label change before the server answers; the detail
						// reload in the next onResume replaces them with the server's values.
						userDetail.setUserName(newNickname.getText().toString());
						mTvNickName.setText(newNickname.getText().toString());
						UserInfoRequestBean newUserInfo = new UserInfoRequestBean();
						newUserInfo.setHeadPic(userDetail.getHeadPic());
						newUserInfo.setEmail(userDetail.getEmail());
						newUserInfo.setSignature(userDetail.getSignature());
						newUserInfo.setUserName(userDetail.getUserName());
						newUserInfo.setGender(userDetail.getGender());
						User.updateUserDetail(ioUtil.getToken(), newUserInfo);
						// The loading dialog is shown after the request is sent and dismissed in
						// updateUserDetailResult, which also closes this dialog on success.
						mLoadingDialogFragment.show(getFragmentManager(), "更新中");
					}
				}
			});
		}
	}
	
	
	private void initModifyGenderDialog(){
		if (alertDialogModifyGender==null||!alertDialogModifyGender.isShowing()) {
			alertDialogModifyGender = new AlertDialog.Builder(this).create();
			alertDialogModifyGender.show();
			alertDialogModifyGender.setCanceledOnTouchOutside(true);
			windowInputModifyGender = alertDialogModifyGender.getWindow();
			windowInputModifyGender.setContentView(R.layout.dialog_update_gender);
			windowInputModifyGender.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			windowInputModifyGender.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			WindowManager.LayoutParams lp = windowInputModifyGender.getAttributes();
			//对话框宽度设为屏幕的4/5
			lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
			windowInputModifyGender.setAttributes(lp);
			
			mMaleTv = (TextView) alertDialogModifyGender.findViewById(R.id.dialog_update_gender_male);
			mFemaleTv = (TextView) alertDialogModifyGender.findViewById(R.id.dialog_update_gender_female);
			
			// Highlights the current choice in black; any gender other than 1, including unset,
			// highlights the female option.
			if (userDetail.getGender() == 1) {
				mMaleTv.setTextColor(getResources().getColor(R.color.black_word));
				mFemaleTv.setTextColor(getResources().getColor(R.color.gray_word));
			}
			else {
				mMaleTv.setTextColor(getResources().getColor(R.color.gray_word));
				mFemaleTv.setTextColor(getResources().getColor(R.color.black_word));
			}
			
			mMaleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLoadingDialogFragment.isAdded()) {
						return;
					}
					// Tapping an option submits at once, with no separate confirm button.
					userDetail.setGender(1);
					mMaleTv.setTextColor(getResources().getColor(R.color.black_word));
					mFemaleTv.setTextColor(getResources().getColor(R.color.gray_word));
					genderSubmit();
				}
			});
			
			mFemaleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLoadingDialogFragment.isAdded()) {
						return;
					}
					userDetail.setGender(2);
					mMaleTv.setTextColor(getResources().getColor(R.color.gray_word));
					mFemaleTv.setTextColor(getResources().getColor(R.color.black_word));
					genderSubmit();
				}
			});
		}
	}
	
	/**
	 * Sends the whole profile with the gender just set in userDetail; closing the dialog and
	 * updating the gender label happen in updateUserDetailResult on success.
	 */
	private void genderSubmit(){
		UserInfoRequestBean newUserInfo = new UserInfoRequestBean();
		newUserInfo.setHeadPic(userDetail.getHeadPic());
		newUserInfo.setEmail(userDetail.getEmail());
		newUserInfo.setSignature(userDetail.getSignature());
		newUserInfo.setUserName(userDetail.getUserName());
		newUserInfo.setGender(userDetail.getGender());
		User.updateUserDetail(ioUtil.getToken(), newUserInfo);
		mLoadingDialogFragment.show(getFragmentManager(), "更新中");
	}
	
	private void initModifyEmailDialog(){
		if (alertDialogModifyEmail==null||!alertDialogModifyEmail.isShowing()) {
			alertDialogModifyEmail = new AlertDialog.Builder(this).create();
			alertDialogModifyEmail.show();
			alertDialogModifyEmail.setCanceledOnTouchOutside(true);
			windowInputModifyEmail = alertDialogModifyEmail.getWindow();
			// Shares the password-update layout with the nickname dialog; the views are re-titled
			// below.
			windowInputModifyEmail.setContentView(R.layout.dialog_update_password);
			windowInputModifyEmail.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			windowInputModifyEmail.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			WindowManager.LayoutParams lp = windowInputModifyEmail.getAttributes();
			//对话框宽度设为屏幕的4/5
			lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
			windowInputModifyEmail.setAttributes(lp);
			
			EmailTitle = (TextView) alertDialogModifyEmail.findViewById(R.id.dialog_modify_title);
			Emailname = (EditText) alertDialogModifyEmail.findViewById(R.id.dialog_update_password_et);
			EmailSubmit = (TextView) alertDialogModifyEmail.findViewById(R.id.dialog_update_password_confirm_tv);
			
			EmailTitle.setText("修改email");
			Emailname.setHint("请输入新邮箱");
			Emailname.setText(userDetail.getEmail());//显示原值
			
			// Checks run in order: an empty entry is rejected first, then a value that
			// Validator.isEmail refuses; only a value passing both is saved and sent.
			EmailSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//邮箱格式不符合提示邮箱格式不正确
					if(Emailname.getText().toString().equals("")){
						Toast.makeText(mContext, "email不能为空", Toast.LENGTH_SHORT).show();
					}else if(!Validator.isEmail(Emailname.getText().toString())){
						Toast.makeText(mContext, "email格式不正确", Toast.LENGTH_SHORT).show();
					}else{
						if (mLoadingDialogFragment.isAdded()) {
							return;
						}
						// Like the nickname flow, the local copy and label are updated before the
						// request is sent.
						userDetail.setEmail(Emailname.getText().toString());
						mTvEmail.setText(Emailname.getText().toString());
						
						UserInfoRequestBean newUserInfo = new UserInfoRequestBean();
						newUserInfo.setHeadPic(userDetail.getHeadPic());
						newUserInfo.setEmail(userDetail.getEmail());
						newUserInfo.setSignature(userDetail.getSignature());
						newUserInfo.setUserName(userDetail.getUserName());
						newUserInfo.setGender(userDetail.getGender());
						User.updateUserDetail(ioUtil.getToken(), newUserInfo);
						mLoadingDialogFragment.show(getFragmentManager(), "更新中");
					}
				}
			});
		}
	}
	protected class ReceiveClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//前往收货地址管理
			Intent addressIntent = new Intent();
			// On return from the address screen, onResume reloads the list, so a changed default
			// address shows up here.
			addressIntent.setClass(mContext, ReceiveAddressManagementActivity.class);
			startActivity(addressIntent);
		}
	}




	protected class GenderClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// No dialog opens until the user detail has loaded, since the dialog reads the current
			// gender from userDetail.
			if (userDetail == null) {
				return;
			}
			initModifyGenderDialog();
		}
	}




	protected class PhoneClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}




	protected class NickNameClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (userDetail == null) {
				return;
			}
			initModifyNickNameDialog();
		}
	}




	protected class ReturnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	
	protected class EmailClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (userDetail == null) {
				return;
			}
			initModifyEmailDialog();
		}
	}


	protected class HeadClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			headClick();
			
		}
	}
	
	private void headClick(){
		// Builds a fresh picker dialog on each tap; the window fills the screen with a transparent
		// background so the custom layout supplies the whole look.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setGravity(Gravity.FILL);
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.select_img_alert_dialog);
		Button camera_btn = (Button) window.findViewById(R.id.camera_btn);
		Button local_btn = (Button) window.findViewById(R.id.local_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		// The full-screen root layout also cancels on tap, so touching outside the buttons closes
		// the picker.
		RelativeLayout dialog_layout=(RelativeLayout)window.findViewById(R.id.dialog_layout);
		camera_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The camera path needs both camera and external-storage write permission; the
				// gallery path below asks only for storage write.
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MineSettingActivity.this,new String[]{
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionsResultAction() {
					@Override
					public void onGranted() {
						PermissionUtil.takePhotos(MineSettingActivity.this);
					}

					@Override
					public void onDenied(String permission) {
						Toast.makeText(getApplicationContext(),"抱歉，您未授予相机权限",Toast.LENGTH_SHORT).show();
					}
				});
				// The picker closes right after the request is made, whatever the permission
				// result.
				alertDialog.cancel();
			}
		});
		local_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MineSettingActivity.this,new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionsResultAction() {
					@Override
					public void onGranted() {
						PermissionUtil.readPhotos(MineSettingActivity.this);
					}

					@Override
					public void onDenied(String permission) {
						Toast.makeText(getApplicationContext(),"抱歉，您未授予读取本地图片的权限",Toast.LENGTH_SHORT).show();
					}
				});
				alertDialog.cancel();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		dialog_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled camera, gallery or crop result does
		// nothing.
		switch (resultCode) {
		case RESULT_OK:
			
			if (requestCode == CAMERA) {
				
				PLog.e(getClass(), "requestCode==CAMERA");
				
				// The camera result is read from the fixed relative path "sdcard/image.jpg" rather
				// than from the returned intent.
				upLoadPicPresenter.uploadImage("sdcard/image.jpg","image.jpg");
				mLoadingDialogFragment.show(getFragmentManager(), "更新中");
				
				
				
			}else if (requestCode == GALLERY) {
				
				PLog.e(getClass(), "requestCode==GALLERY uri = " + data.getData());
				
				Uri uri = data.getData();
				
				// Converts the gallery content URI to a file path with ImageUtil before uploading.
				String path = ImageUtil.getPath(this, uri);

				upLoadPicPresenter.uploadImage(path,"image.jpg");
				mLoadingDialogFragment.show(getFragmentManager(), "更新中");
				
			}
			//截屏成功跳此
			else if (requestCode == PHOTO_PICKED_WITH_DATA) {

						
				PLog.e(getClass(), "requestCode==PHOTO_PICKED_WITH_DATA  chosedPicUri=" + chosedPicUri);
				// The crop result is located through chosedPicUri rather than through the returned
				// intent.
				String path = ImageUtil.getPath(this, chosedPicUri);
				upLoadPicPresenter.uploadImage(path,"image.jpg");
				mLoadingDialogFragment.show(getFragmentManager(), "更新中");
				
				
			}
			break;
		}
	}
	
	/**
	 * Starts the system crop action on the given image; its result returns to onActivityResult
	 * with PHOTO_PICKED_WITH_DATA.
	 */
	private void doCropPic(Uri targetImageUri) {
		final File file = new File(Environment.getExternalStorageDirectory(),
				"cutImage.jpg");
		Uri imageUri = Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(targetImageUri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square 1:1 crop scaled to 128 by 128 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		// Asks for the cropped image to be written to cutImage.jpg in the external storage root,
		// while return-data also asks for it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
}
