/*
 * Lets the user write feedback text, attach up to eight pictures and submit them, and records a
 * page-access statistic when the screen opens. Pictures come from the camera or the gallery after
 * a permission check. Each one is uploaded through FilePresenter, and the URL it returns is kept
 * in picStr. That list feeds the grid adapter and also becomes the image list of the feedback
 * request. Results arrive through the FeedBackView, FileView and StatisticView callbacks, and a
 * successful submit clears the text and the pictures.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.PictureListAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.FeedBackPresenter;
import com.belretra.baijinka.net.presenter.FilePresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.request.FeedBackRequestBean;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.ImageListSingleResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.FeedBackView;
import com.belretra.baijinka.net.view.FileView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.util.GridViewInScroll;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.ImageUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements FeedBackView, FileView,StatisticView{

	/**
	 * Request codes compared against requestCode in onActivityResult to tell a camera result from
	 * a gallery result.
	 */
	static public final int CAMERA = 3;
	static public final int GALLERY = 4;
	private static final int PHOTO_PICKED_WITH_DATA = 10003;

	private FeedBackPresenter feedBack;
	private EditText content;
	private TextView confirm;
	private TextView mTitle;
	private RelativeLayout mReturn;

	private Context mContext;
	private IOUtil ioUtil;

	/**
	 * URLs returned by the server for uploaded pictures, in upload order; the adapter shows this
	 * list, and the submit click turns each entry into one ImageListSingleResponseBean.
	 */
	private List<String> picStr;
	private PictureListAdapter mAdapter;
	private GridViewInScroll noScrollgridview;
	/**
	 * Once picStr holds this many URLs, any grid click shows a toast instead of opening the
	 * picker.
	 */
	private final int MAXPICTURESCOUNT = 8;//最多上传8张图片

	private FilePresenter upLoadPicPresenter;
	private LoadingDialogFragment mLoadingDialogFragment;

	private StatisticPresenter mStatisticPresenter;//统计Presenter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		// getExtra must run first, because it creates ioUtil, the presenters and picStr, which
		// initView and the statistic request below all use.
		getExtra();
		initView();
		setListener();

		// 请求加一Bean
		StatisticRequestBean requestBean = new StatisticRequestBean();
		requestBean.setSubType(Constants.OPERATE_ACCESS);
		requestBean.setToken(ioUtil.getToken());
		requestBean.setType(Constants.TYPE_FEEDBACK);
		// The statistic is recorded for the feedback type with item id 0; addOneResult ignores the
		// response.
		requestBean.setTypeId((long) 0);
		mStatisticPresenter.addOne(requestBean);
	}

	private void getExtra(){
		ioUtil = IOUtil.getInstance(this);
		feedBack = new FeedBackPresenter(this);
		mContext = getApplicationContext();

		activityManage.addActivity(this);

		picStr = new ArrayList<String>();

		upLoadPicPresenter = new FilePresenter(this);

		mLoadingDialogFragment = new LoadingDialogFragment();

		mStatisticPresenter = new StatisticPresenter(this);
	}
	
	private void initView(){
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.feed_back_et);
		confirm = (TextView) findViewById(R.id.feed_back_tv);
		noScrollgridview = (GridViewInScroll) findViewById(R.id.feed_back_gv);

		mTitle.setText("意见反馈");
		confirm.setOnClickListener(new confirmClick());
		initGridView();
	}

	private void initGridView(){
		mAdapter = new PictureListAdapter(this);
		// The adapter starts with the same empty list, and every later change to picStr is
		// followed by refreshData so the grid shows it.
		mAdapter.refreshData(picStr);
		noScrollgridview.setAdapter(mAdapter);
	}
	
	private void setListener(){
		mReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * GridView item 点击监听
		 */
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The order of checks matters: at the limit, every click only shows the toast,
				// even a click on an existing picture. Below the limit, only the position equal to
				// picStr.size() opens the picker; with 3 pictures that is position 3, and clicks
				// on positions 0 to 2 do nothing.
				if (picStr.size() == MAXPICTURESCOUNT) {
					Toast.makeText(mContext, "最多只能上传"+MAXPICTURESCOUNT+"张图片", Toast.LENGTH_SHORT).show();
				} else if (position == picStr.size()) {// 添加新图片
					picChooseClick();
				}
			}
		});
	}

	@Override
	public void getFeedBackResult(NormalResponseBean result) {
		// A null result leaves the text and pictures as they were; on success both are cleared and
		// the grid is refreshed.
		if(result!=null){
			Toast.makeText(mContext, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
			content.setText("");
			picStr.clear();
			mAdapter.refreshData(picStr);
		}
	}

	@Override
	public void upload(String ResultUrl) {
		// The loading dialog is dismissed even when the upload returned null, and only a non-null
		// URL is added to the list.
		mLoadingDialogFragment.dismiss();
		if(ResultUrl!=null){
			picStr.add(ResultUrl);
			mAdapter.refreshData(picStr);
		}
	}

	@Override
	public void addOneResult(NormalResponseBean responseBean) {

	}

	private class confirmClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Only an exactly empty string is rejected; text made only of spaces passes and is
			// submitted.
			if(content.getText().toString().equals("")){
				Toast.makeText(mContext, "总要写点什么吧", Toast.LENGTH_SHORT).show();
			}else{
				List<ImageListSingleResponseBean> feedbackImgUrls = new ArrayList<ImageListSingleResponseBean>();
				// Each picture URL is wrapped in its own bean, keeping the order in which the
				// pictures were uploaded.
				for(int i = 0; i< picStr.size(); i++){
					ImageListSingleResponseBean isrb = new ImageListSingleResponseBean();
					isrb.setPic(picStr.get(i));
					feedbackImgUrls.add(isrb);
				}
				FeedBackRequestBean fb = new FeedBackRequestBean();
				fb.setFeedbackDetail(content.getText().toString());
				// The phone number is attached only when the stored login status is the string
				// "true"; otherwise the feedback is sent without it.
				if(ioUtil.getLoginStatus().equals("true")){
					fb.setFeedbackPhone(ioUtil.getPhone());
				}
				fb.setImgList(feedbackImgUrls);
				
				feedBack.getFeedBack(fb);
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows a full-screen transparent dialog with camera, gallery and cancel buttons; tapping the
	 * background layout also closes it.
	 */
	private void picChooseClick(){
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		// The custom layout is set after show(), once the dialog has built its own content, so the
		// custom layout replaces it.
		alertDialog.getWindow().setGravity(Gravity.FILL);
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.select_img_alert_dialog);
		Button camera_btn = (Button) window.findViewById(R.id.camera_btn);
		Button local_btn = (Button) window.findViewById(R.id.local_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		RelativeLayout dialog_layout = (RelativeLayout) window.findViewById(R.id.dialog_layout);
		camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera needs both camera and storage permission. The dialog is cancelled
				// right after the request is made, without waiting for the permission answer.
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(FeedBackActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						PermissionUtil.takePhotos(FeedBackActivity.this);
					}

					@Override
					public void onDenied(String permission) {
						Toast.makeText(getApplicationContext(), "抱歉，您未授予相机权限", Toast.LENGTH_SHORT).show();
					}
				});
				alertDialog.cancel();
			}
		});
		local_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery path asks only for storage write permission.
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(FeedBackActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						PermissionUtil.readPhotos(FeedBackActivity.this);
					}

					@Override
					public void onDenied(String permission) {
						Toast.makeText(getApplicationContext(), "抱歉，您未授予读取本地图片的权限", Toast.LENGTH_SHORT).show();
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
		// Switches on resultCode first, so any result other than RESULT_OK, including a cancel,
		// starts no upload.
		switch (resultCode) {
			/** 操作成功 */
			case RESULT_OK:
				if (requestCode == CAMERA) {
					PLog.e(getClass(), "requestCode==CAMERA");
					// The camera branch ignores the returned intent and uploads the fixed path
					// sdcard/image.jpg; both branches upload under the name image.jpg.
					upLoadPicPresenter.uploadImage("sdcard/image.jpg", "image.jpg");
					mLoadingDialogFragment.show(getFragmentManager(), "更新中");
				} else if (requestCode == GALLERY) {
					PLog.e(getClass(), "requestCode==GALLERY uri = " + data.getData());
					Uri uri = data.getData();
					// ImageUtil.getPath turns the gallery's content URI into the file path passed
					// to the upload, and the loading dialog is shown once the upload has started.
					String path = ImageUtil.getPath(this, uri);
					upLoadPicPresenter.uploadImage(path, "image.jpg");
					mLoadingDialogFragment.show(getFragmentManager(), "更新中");
				}
				break;
			/** 操作失败 */
			case RESULT_CANCELED:
				break;

		}
	}
}
