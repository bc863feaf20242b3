/*
 * Screen that wires five presenters to itself and receives their callbacks, most of which only log
 * or are left empty. onCreate finds the two buttons, the list and an image, loads a remote picture
 * into that image through Universal Image Loader, and creates each presenter with this activity as
 * its view. The register button sends a login request with the current accessToken, and the login
 * callback stores the returned message as the new accessToken. Volley requests tagged with this
 * activity object are cancelled in onDestroy.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.VolleyUtil;
import com.belretra.baijinka.net.presenter.BannerPresenter;
import com.belretra.baijinka.net.presenter.ExpressPresenter;
import com.belretra.baijinka.net.presenter.FilePresenter;
import com.belretra.baijinka.net.presenter.HotPresenter;
import com.belretra.baijinka.net.presenter.UserLoginPresenter;
import com.belretra.baijinka.net.response.BannerDetailResponse;
import com.belretra.baijinka.net.response.BannerListResponse;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.ExampleResponseBean;
import com.belretra.baijinka.net.response.ExpressAiResponseBean;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.BannerView;
import com.belretra.baijinka.net.view.ExpressView;
import com.belretra.baijinka.net.view.FileView;
import com.belretra.baijinka.net.view.HotView;
import com.belretra.baijinka.net.view.UserLoginView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExampleActivity extends BaseActivity implements BannerView, FileView,HotView,UserLoginView,ExpressView {
	private List<ExampleResponseBean> typeList = new ArrayList<ExampleResponseBean>();
	private LoadingDialogFragment mLoadingDialogFragment;
	private ListView mListView;
	private Button login_btn,register_btn;

	private BannerPresenter mBannerP;
	private FilePresenter mfu;
	private HotPresenter mHot;
	private UserLoginPresenter mLogin;
	private ExpressPresenter expressPresenter;
	/**
	 * Starts null until getLoginResult stores a value here, so a register tap before any login
	 * response passes null to the login request.
	 */
	private String accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_example);

		login_btn = (Button)findViewById(R.id.login_btn);
		register_btn = (Button)findViewById(R.id.register_btn);
		mListView = (ListView) findViewById(R.id.list_guide);
		ImageView wIv = (ImageView) this.findViewById(R.id.welcome_img);
		ImageLoader.getInstance().displayImage("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=4138291737,528709221&fm=58", wIv);


		mBannerP = new BannerPresenter(this);
		mfu = new FilePresenter(this);
		mHot = new HotPresenter(this);
		mLogin = new UserLoginPresenter(this);
		expressPresenter = new ExpressPresenter(this);
		login();

		login_btn.setOnClickListener(new ClickLogin());
		register_btn.setOnClickListener(new ClickRegister());



	}

	@Override
	public void getBannerByIdResult(BannerDetailResponse result) {
		Toast.makeText(ExampleActivity.this, result.getBannerDetail(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getBannerListResult(BannerListResponse result) {
		Log.d("devtag", result.toString());
	}

	@Override
	public void getRegisterResult(NormalResponseBean result) {
	}

	@Override
	public void getLoginResult(NormalResponseBean result) {
		Log.e("devlog",result.getMessage());
		// The response's message field is kept as the token for later requests from this screen.
		this.accessToken = result.getMessage();
	}

	@Override
	public void upload(String ResultUrl) {
		Log.e("devlog",ResultUrl);
	}

	@Override
	public void getHotResult(List<HotAndNewResponseBean> result) {
		// get(0) needs a non-empty list; an empty result throws IndexOutOfBoundsException, and the
		// same holds in getNewResult.
		Log.e("devlog","result hot="+result.get(0).getTitle());
	}

	@Override
	public void getNewResult(List<HotAndNewResponseBean> result) {
		Log.e("devlog","result new="+result.get(0).getTitle());
	}


	@Override
	public void getUpdatePasswordResult(NormalResponseBean result) {
	}

	@Override
	public void getCaptchaResult(CaptchaResponseBean captchaResult) {
	}

	@Override
	public void getPhoneStatusResult(boolean result) {
	}

	@Override
	public void getCaptchaValidationResult(boolean result) {
	}

	@Override
	public void getExpressResult(ExpressAiResponseBean result) {
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key tells Umeng the process is ending and then closes the screen; the method
        // returns false for every key, back included.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            MobclickAgent.onKillProcess(ExampleActivity.this);
            this.finish();
        }
		return false;
    }

	protected  class ClickRegister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Sends a login request with whatever token is stored at the moment of the tap.
			mLogin.login(accessToken);
		}
	}
	protected class ClickLogin implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	private void getExampleList() {
		// Builds a new dialog on each call and shows it through the platform fragment manager
		// under a fixed tag.
		mLoadingDialogFragment = new LoadingDialogFragment();
		mLoadingDialogFragment.show(getFragmentManager(),
				"LoadingDialogFragment");
	}

	private void login(){

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling requests tagged with this activity stops Volley from delivering their
		// responses to a destroyed screen.
		VolleyUtil.getRequestQueue().cancelAll(this);
	}

}
