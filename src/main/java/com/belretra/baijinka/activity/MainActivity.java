/*
 * Runs the app's main screen: a four-page pager that cannot be swiped and is switched by a bottom
 * tab bar, a left navigation drawer, and a toolbar whose title, message/cart button and search
 * icon change with the selected page. onCreate creates the presenters, then the views, the pager
 * adapter and the drawer in that order. Because the activity implements several presenter view
 * interfaces, network results come back through the callbacks below and update the toolbar button,
 * the drawer header and locally stored user data. At startup it requests update info; the answer
 * decides between an update dialog, which can download, verify and install a package, and a
 * request for a promotional dialog. Each resume refreshes user, card, message and cart data when
 * logged in, and starts a one-shot location fix that is stored for later use.
 */
package com.belretra.baijinka.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.anthonycr.grant.PermissionsManager;
import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.ClubFragment;
import com.belretra.baijinka.fragment.IndexFragment;
import com.belretra.baijinka.fragment.MarketFragment;
import com.belretra.baijinka.fragment.ReadFragment;
import com.belretra.baijinka.net.presenter.ApkUpdatePresenter;
import com.belretra.baijinka.net.presenter.MessagePresenter;
import com.belretra.baijinka.net.presenter.PopuWindowPresenter;
import com.belretra.baijinka.net.presenter.TrolleyPresenter;
import com.belretra.baijinka.net.presenter.UserCreditCardPresenter;
import com.belretra.baijinka.net.presenter.UserPresenter;
import com.belretra.baijinka.net.response.ApkUpdateInfoResponseBean;
import com.belretra.baijinka.net.response.MessageListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.PopuWindowResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;
import com.belretra.baijinka.net.response.UnreadMessageResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardListResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;
import com.belretra.baijinka.net.response.UserDetailResponseBean;
import com.belretra.baijinka.net.view.ApkUpdateView;
import com.belretra.baijinka.net.view.MessageView;
import com.belretra.baijinka.net.view.PopuWindowView;
import com.belretra.baijinka.net.view.TrolleyView;
import com.belretra.baijinka.net.view.UserCreditCardView;
import com.belretra.baijinka.net.view.UserViewImpl;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.NoScrollViewPager;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.RoundImageView;
import com.belretra.baijinka.util.Validator;
import com.belretra.baijinka.view.HorizontalProgressBarWithNumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 主页
 */
public class MainActivity extends AppCompatActivity implements OnClickListener, UserViewImpl, MessageView, TrolleyView,UserCreditCardView,
ApkUpdateView,PopuWindowView
{

	// FIND VIEW AND DEFINE HERE
	private NoScrollViewPager mViewPager;
	/**
	 * Bottom tab containers, each holding an icon and a label looked up inside it; resetTabBtn
	 * returns all four to the plain look and onPageSelected highlights one.
	 */
	private LinearLayout mTabBtnIndex;
	private LinearLayout mTabBtnClub;
	private LinearLayout mTabBtnMarket;
	private LinearLayout mTabBtnRead;
	private ImageButton mTabImgIndex;
	private ImageButton mTabImgClub;
	private ImageButton mTabImgMarket;
	private ImageButton mTabImgRead;
	private TextView mTabTvIndex;
	private TextView mTabTvClub;
	private TextView mTabTvMarket;
	private TextView mTabTvRead;
	/**
	 * Toolbar image that opens the drawer; getUserDetailResult also loads the user's head picture
	 * into it.
	 */
	private ImageView drawicon;
	/**
	 * Shared toolbar button: on page 0 it shows unread-message state and opens messages, on page 2
	 * it shows cart state and opens the cart, and on pages 1 and 3 it is hidden.
	 */
	private Button messageBtn;

	private FragmentPagerAdapter mAdapter;
	/**
	 * The order of this list fixes the page indexes used everywhere below: 0 index, 1 club, 2
	 * market, 3 read. getCount and getItem read it directly.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private TextView titleTv;
	private ImageView searchIcon;

	/**
	 * Built in initView. Only tab03 and tab04 are called from this activity, so only those two are
	 * reassigned in instantiateItem to the fragments actually attached to the pager.
	 */
	IndexFragment tab01;
	ClubFragment tab02;
	MarketFragment tab03;
	ReadFragment tab04;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout drawerLayout;
	/**
	 * Set to true and false by the drawer toggle's open and close callbacks.
	 */
	private boolean openFlag = false;

	private UserPresenter mUserPresenter;
	private String accessToken;

	private NavigationView navigationview;
	private RoundImageView headImg;
	private TextView name;

	private IOUtil ioUtil;
	private ActivityManage activityManage;
	private MessagePresenter mPresenter; // 消息
	private Toolbar toolbar;
	private Context mContext;

	/**
	 * Mirrors the selected page index. onPageSelected and onNewIntent write it; the search click
	 * and the logged-out branch of onResume read it.
	 */
	private int currentPage = 0; // 分类页面值

	/**
	 * Written only by getUnreadMessageResult; case 0 of onPageSelected uses it to pick the icon
	 * before a fresh answer arrives.
	 */
	public boolean hasUnreadMessage = false;// 是否有未读消息
	private TrolleyPresenter mTrolleyPresenter;
	private LinearLayout myCart;
	private TextView cartBadge;

	/**
	 * Written only by getTrolleySumResult from the cart sum; case 2 of onPageSelected reads it to
	 * pick the cart icon.
	 */
	private boolean hasCart = false; // 购物车有无物品
	private UserCreditCardPresenter mCardPresenter;	//银行卡
	
	private ApkUpdatePresenter mUpdatePresenter;	//apk更新
	private PopuWindowPresenter popuWindowPresenter;	//广告dialog相关
	/**
	 * The update dialog and its views are kept in fields so the download listener can move them
	 * between the ready, progress and install states.
	 */
	private AlertDialog alertDialogApkUpdate;
	private Window windowInputApkUpdate;
	private TextView mVersionName;
	private TextView mVersionCode;
	private TextView mVersionUpdateContent;
	private TextView mVersionTime;
	
	private LinearLayout mLlUpdateProgress;
	private HorizontalProgressBarWithNumber mProgress;
	private LinearLayout mLlUpdateReady;

	private AMapLocationClient mLocationClient;	//高德定位所需引用的对象
	private AMapLocationClientOption mLocationOption = null;	//定位所需参数对象
	
    /**
     * Key in the "UPDATE_TIME" preferences under which update() records the time of the last check
     * it let through.
     */
    private static final String KEY_LAST_UPDATE_TIME = "umeng_last_update_time";
	/**
	 * Set when the update content contains the forced-update phrase. It hides the cancel button,
	 * blocks Back on the dialog and keeps the promotional dialog from being requested.
	 */
	private boolean mustUpdate = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The update() call below is throttled to once per hour: 1 * 60 * 60 * 1000 = 3,600,000 ms
		// since the time stored in preferences.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 自动更新
		update(this, 1 * 60 * 60 * 1000);
		mViewPager = (NoScrollViewPager) findViewById(R.id.id_viewpager);
		// With swiping off, pages change only through setCurrentItem, which the tab clicks and
		// onNewIntent call.
		mViewPager.setNoScroll(true);
		titleTv = (TextView) findViewById(R.id.toolbar_tv);
		titleTv.setText(R.string.app_name);
		// getExtra must run first: initView's listeners and initValue use ioUtil and the
		// presenters, and initValue immediately calls mUpdatePresenter.getApkInfo.
		getExtra();
		initView();
		initValue();
		// Must follow initView, because the drawer setup attaches its click listener to drawicon,
		// which initView looks up.
		setupDrawerLayout();
		
		// Must run in onCreate, because onResume calls mLocationClient.startLocation and would
		// fail on a null client.
		startAmapService();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra falls back to page 0. Moving to a different page fires onPageSelected,
		// which restyles the toolbar. Asking for the page already shown does not fire it.
		currentPage = intent.getIntExtra("currentPage", 0);
		PLog.e(this.getClass(), "onNewIntent currentPage = " + currentPage);
		mViewPager.setCurrentItem(currentPage);
		drawerLayout.closeDrawers();
		// The read page is refreshed explicitly because it may already be the selected page, in
		// which case no page-change callback runs.
		if (currentPage == 3) {
			tab04.forceRefresh();
		}
	}

	/**
	 * Creates the presenters that call back into this activity, caches the application context,
	 * and registers this activity with ActivityManage, whose exit() is later used by exitApp.
	 */
	private void getExtra() {
		ioUtil = IOUtil.getInstance(this);
		mUserPresenter = new UserPresenter(this);
		mPresenter = new MessagePresenter(this);
		mTrolleyPresenter = new TrolleyPresenter(this);
		mContext = getApplicationContext();
		activityManage = ActivityManage.getInstance();
		activityManage.addActivity(this);
		mCardPresenter=new UserCreditCardPresenter(this);
		mUpdatePresenter=new ApkUpdatePresenter(this);
	}
	
	/**
	 * 重置底部按钮
	 */
	protected void resetTabBtn() {
		// Puts all four tabs back to the unselected look, so onPageSelected only has to highlight
		// the chosen one.
		mTabBtnIndex.setBackgroundColor(ContextCompat.getColor(this, R.color.white_tab));
		mTabBtnClub.setBackgroundColor(ContextCompat.getColor(this, R.color.white_tab));
		mTabBtnMarket.setBackgroundColor(ContextCompat.getColor(this, R.color.white_tab));
		mTabBtnRead.setBackgroundColor(ContextCompat.getColor(this, R.color.white_tab));

		mTabImgIndex.setImageResource(R.drawable.tab_index_normal);
		mTabImgClub.setImageResource(R.drawable.tab_club_normal);
		mTabImgMarket.setImageResource(R.drawable.tab_market_normal);
		mTabImgRead.setImageResource(R.drawable.tab_read_normal);

		mTabTvIndex.setTextColor(ContextCompat.getColor(this, R.color.black_tab));
		mTabTvClub.setTextColor(ContextCompat.getColor(this, R.color.black_tab));
		mTabTvMarket.setTextColor(ContextCompat.getColor(this, R.color.black_tab));
		mTabTvRead.setTextColor(ContextCompat.getColor(this, R.color.black_tab));
	}

	/**
	 * 提供高宽
	 * 
	 * @param titleHide
	 */
	public void reSizePagerHeight(boolean titleHide) {
		// The cast requires the pager's parent to be a RelativeLayout. Pages 1 to 3 pass true and
		// keep only a 55dp bottom margin; page 0 passes false and gets 55dp at both top and
		// bottom.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
		if (titleHide) {
			lp.setMargins(0, 0, 0, DensityUtil.dip2px(this, 55));
		} else {
			lp.setMargins(0, DensityUtil.dip2px(this, 55), 0, DensityUtil.dip2px(this, 55));
		}
		mViewPager.setLayoutParams(lp);
	}

	// 初始化控件
	private void initView() {

		drawicon = (ImageView) findViewById(R.id.toolbar_iv);
		searchIcon = (ImageView) findViewById(R.id.toolbar_search_iv);
		messageBtn = (Button) findViewById(R.id.message_btn);
		// ClickMessage chooses its target from the page that is current at click time, not when
		// the listener is attached.
		messageBtn.setOnClickListener(new ClickMessage()); // 消息

		mTabBtnIndex = (LinearLayout) findViewById(R.id.id_tab_bottom_index);
		mTabBtnClub = (LinearLayout) findViewById(R.id.id_tab_bottom_club);
		mTabBtnMarket = (LinearLayout) findViewById(R.id.id_tab_bottom_market);
		mTabBtnRead = (LinearLayout) findViewById(R.id.id_tab_bottom_read);

		// Icons and labels are looked up inside their own tab container rather than in the whole
		// layout.
		mTabImgIndex = (ImageButton) mTabBtnIndex.findViewById(R.id.btn_tab_bottom_index);
		mTabImgClub = (ImageButton) mTabBtnClub.findViewById(R.id.btn_tab_bottom_club);
		mTabImgMarket = (ImageButton) mTabBtnMarket.findViewById(R.id.btn_tab_bottom_market);
		mTabImgRead = (ImageButton) mTabBtnRead.findViewById(R.id.btn_tab_bottom_read);

		mTabTvIndex = (TextView) mTabBtnIndex.findViewById(R.id.tv_tab_bottom_index);
		mTabTvClub = (TextView) mTabBtnClub.findViewById(R.id.tv_tab_bottom_club);
		mTabTvMarket = (TextView) mTabBtnMarket.findViewById(R.id.tv_tab_bottom_market);
		mTabTvRead = (TextView) mTabBtnRead.findViewById(R.id.tv_tab_bottom_read);

		// Fresh instances are made here. After the activity is recreated the FragmentManager may
		// hand back restored fragments instead, and instantiateItem catches those for positions 2
		// and 3.
		tab01 = new IndexFragment();
		tab02 = new ClubFragment();
		tab03 = new MarketFragment();
		tab04 = new ReadFragment();

		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		mFragments.add(tab04);

		// All four tabs route to this activity's onClick, which maps the view id to a page index.
		mTabBtnIndex.setOnClickListener(this);
		mTabBtnClub.setOnClickListener(this);
		mTabBtnMarket.setOnClickListener(this);
		mTabBtnRead.setOnClickListener(this);

		// Matches case 0 of onPageSelected, because the first page is shown without that callback
		// running.
		searchIcon.setVisibility(View.GONE);
	}

	/**
	 * 初始化数值
	 */
	private void initValue() {
		//apk更新
		mUpdatePresenter.getApkInfo();		
		
		// The update request above is sent before the pager exists; its answer arrives later in
		// getApkUpdateInfoResult.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A recreated activity gets the restored fragments, not those built in initView.
				Object item = super.instantiateItem(container, position);
				if (position == 2) {
					tab03 = (MarketFragment) item;
				} else if (position == 3) {
					tab04 = (ReadFragment) item;
				}
				return item;
			}
		};

		// A limit of 3 keeps up to three pages alive on each side of the current one. With four
		// pages, every page stays created once built, so tab03.setCartImage and tab04.forceRefresh
		// reach live fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 滑动时
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 切换时
			@Override
			public void onPageSelected(int position) {
				// Everything is reset first, so each case below only sets what differs for its
				// page.
				resetTabBtn();
				switch (position) {
				case 0:
					titleTv.setText(R.string.app_name);
					mTabTvIndex.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.golden_tab));
					mTabImgIndex.setImageResource(R.drawable.tab_index_pressed);
					mTabBtnIndex.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black_tab));
					messageBtn.setVisibility(View.VISIBLE);
					// When logged in, the last known unread state is shown at once and a fresh
					// request is sent; getUnreadMessageResult then overwrites the icon.
					if (ioUtil.getLoginStatus().equals("true")) {
						if (hasUnreadMessage) {
							messageBtn.setBackgroundResource(R.drawable.message_new);
						} else {
							messageBtn.setBackgroundResource(R.drawable.message);
						}
						accessToken = ioUtil.getToken();
						mPresenter.getUnreadMessage(accessToken);
					} else {
						messageBtn.setBackgroundResource(R.drawable.message);
					}
					searchIcon.setVisibility(View.GONE);
					// Only the index page keeps the 55dp top margin.
					reSizePagerHeight(false);
					break;
				case 1:
					titleTv.setText(R.string.club);
					mTabTvClub.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.golden_tab));
					mTabImgClub.setImageResource(R.drawable.tab_club_pressed);
					mTabBtnClub.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black_tab));
					// The club page hides the message button and shows search; the search click
					// passes searchType 1.
					messageBtn.setVisibility(View.GONE);
					searchIcon.setVisibility(View.VISIBLE);
					drawicon.setVisibility(View.GONE);
					reSizePagerHeight(true);
					break;
				case 2:
					titleTv.setText(R.string.market);
					mTabTvMarket.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.golden_tab));
					mTabImgMarket.setImageResource(R.drawable.tab_market_pressed);
					mTabBtnMarket.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black_tab));
					messageBtn.setVisibility(View.VISIBLE);
					if (ioUtil.getLoginStatus().equals("true")) {
						accessToken = ioUtil.getToken();
						// On the market tab the cart count is requested; the icon shows the hasCart
						// value already held until getTrolleySumResult sets it from the count.
						mTrolleyPresenter.getTrolleyCount(accessToken);
						if (hasCart) {
							messageBtn.setBackgroundResource(R.drawable.cart_new);
						} else {
							messageBtn.setBackgroundResource(R.drawable.cart);
						}
					} else {
						messageBtn.setBackgroundResource(R.drawable.cart);
					}
					// Search is shown on the market page and, when clicked, passes searchType 2.
					searchIcon.setVisibility(View.VISIBLE);
					drawicon.setVisibility(View.GONE);
					reSizePagerHeight(true);
					break;
				case 3:
					titleTv.setText(R.string.read);
					mTabTvRead.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.golden_tab));
					mTabImgRead.setImageResource(R.drawable.tab_read_pressed);
					mTabBtnRead.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black_tab));
					// The read page hides the message button, search and the drawer icon.
					messageBtn.setVisibility(View.GONE);
					searchIcon.setVisibility(View.GONE);
					drawicon.setVisibility(View.GONE);
					reSizePagerHeight(true);
					break;
				default:
					break;
				}
				// Updated after the switch, so the cases above still see the previous page in
				// currentPage.
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// search view
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, InfomationSearchActivity.class);
				// The page index doubles as the search type; search is visible only on pages 1 and
				// 2.
				intent.putExtra("searchType", currentPage);
				startActivity(intent);
			}
		});

	}

	/**
	 * Besides switching pages, sets the drawer icon so that it is visible only on the index tab.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_bottom_index:
			mViewPager.setCurrentItem(0);
			drawicon.setVisibility(View.VISIBLE);
			break;
		case R.id.id_tab_bottom_club:
			mViewPager.setCurrentItem(1);
			drawicon.setVisibility(View.GONE);
			break;
		case R.id.id_tab_bottom_market:
			mViewPager.setCurrentItem(2);
			drawicon.setVisibility(View.GONE);
			break;
		case R.id.id_tab_bottom_read:
			mViewPager.setCurrentItem(3);
			drawicon.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ActionBarDrawerToggle must be told of configuration changes so its indicator stays in
		// sync.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * 侧滑
	 */
	private void setupDrawerLayout() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The drawer opens from the left; dispatchKeyEvent checks and closes the same edge
				// using Gravity.START.
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				openFlag = false;
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				openFlag = true;
				// On each opening while logged in, the cart count is requested for the badge, and
				// the name and picture come from stored values rather than a new user request.
				if (ioUtil.getLoginStatus().equals("true")) {
					accessToken = ioUtil.getToken();
					mTrolleyPresenter.getTrolleyCount(accessToken);
					// An empty stored name is replaced by "bjzx" plus DateUtils.getUnixStamp() and
					// saved, so later openings show the stored name.
					if (ioUtil.getUserName().equals("")) {
						name.setText("bjzx" + String.valueOf(DateUtils.getUnixStamp()));
						ioUtil.saveUserName("bjzx" + String.valueOf(DateUtils.getUnixStamp()));
					} else {
						name.setText(ioUtil.getUserName());
						PLog.e(this.getClass(), "ioUtil.getUserName() = " + ioUtil.getUserName());
					}

					// An empty stored picture URL falls back to the default head image.
					if (ioUtil.getUserHeadPic().equals("")) {
						headImg.setImageResource(R.drawable.default_head);
					} else {
						ImageLoader.getInstance().displayImage(ioUtil.getUserHeadPic(), headImg);
					}
				}
			}
		};

		drawerLayout.setDrawerListener(mDrawerToggle);
		// syncState aligns the toggle with the drawer's current open or closed state after the
		// listener is set.
		mDrawerToggle.syncState();

		navigationview = (NavigationView) findViewById(R.id.navigation_view);
		// The cart menu item carries an action view, and its "msg" text is the cart count badge.
		myCart = (LinearLayout) navigationview.getMenu().findItem(R.id.menu_my_cart).getActionView();
		cartBadge = (TextView) myCart.findViewById(R.id.msg);
		// Starts at "0"; getTrolleySumResult later shows the real count or hides the badge.
		cartBadge.setText("0");
		// 点击事件
		navigationview.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				Intent login = new Intent();
				login.setClass(mContext, LoginActivity.class);
				// Each item opens its screen only when the stored login status is "true";
				// otherwise it sends the user to LoginActivity through LoginEvent.
				switch (menuItem.getItemId()) {
				case R.id.menu_my_collection:
					if (ioUtil.getLoginStatus().equals("true")) {
						Intent gotoCollection = new Intent();
						gotoCollection.setClass(mContext, CollectionActivity.class);
						startActivity(gotoCollection);
					} else {
						LoginEvent();
					}
					break;
				case R.id.menu_my_cart:
					if (ioUtil.getLoginStatus().equals("true")) {
						Intent trolleyIntent = new Intent();
						trolleyIntent.setClass(mContext, TrolleyActivity.class);
						startActivity(trolleyIntent);
					} else {
						LoginEvent();
					}
					break;
				case R.id.menu_my_order:
					if (ioUtil.getLoginStatus().equals("true")) {
						Intent cardManage = new Intent();
						cardManage.setClass(mContext, MyOrderActivity.class);
						startActivity(cardManage);
					} else {
						LoginEvent();
					}
					break;
				case R.id.menu_bank_card_manage:
					if (ioUtil.getLoginStatus().equals("true")) {
						Intent cardManage = new Intent();
						cardManage.setClass(mContext, BankCardManagementActivity.class);
						startActivity(cardManage);
					} else {
						LoginEvent();
					}
					break;
				case R.id.menu_bank_my_authority:
					if (ioUtil.getLoginStatus().equals("true")) {
						Intent cardManage = new Intent();
						cardManage.setClass(mContext, MyAuthorityActivity.class);
						startActivity(cardManage);
					} else {
						LoginEvent();
					}
					break;
				}
				// Returning true marks the menu item as handled.
				return true;
			}
		});

		// head view 点击事件
		View headerView = LayoutInflater.from(this).inflate(R.layout.drawer_header, null);
		// The header is inflated without a parent and then added to the navigation view; its
		// picture starts as the default image.
		headImg = (RoundImageView) headerView.findViewById(R.id.head_img);
		name = (TextView) headerView.findViewById(R.id.name);
		navigationview.addHeaderView(headerView);
		headImg.setImageResource(R.drawable.default_head);
		// Tapping anywhere on the header runs ClickInfo: settings when logged in, login otherwise.
		headerView.setOnClickListener(new ClickInfo());

		// foot view 点击事件
		LinearLayout suggestionLL = (LinearLayout) findViewById(R.id.suggestion_ll);
		// The feedback and settings rows live in the activity layout and open their screens
		// without a login check.
		LinearLayout settingLL = (LinearLayout) findViewById(R.id.setting_ll);
		suggestionLL.setOnClickListener(new ClickSuggestion());
		settingLL.setOnClickListener(new ClickSetting());
	}

	@Override
	public void getUserDetailResult(UserDetailResponseBean result) {
		// A null result resets the header to the logged-out text and default picture.
		if (result != null) {
			// Uses the same generated-name fallback as the drawer, so both paths store a name when
			// the server gives none.
			if (result.getUserName().equals("")) {
				name.setText("bjzx" + String.valueOf(DateUtils.getUnixStamp()));
				ioUtil.saveUserName("bjzx" + String.valueOf(DateUtils.getUnixStamp()));
			} else {
				name.setText(result.getUserName());
				PLog.e(this.getClass(), "getUserName " + result.getUserName());
				ioUtil.saveUserName(result.getUserName());
			}
			if (result.getHeadPic().equals("")) {
				headImg.setImageResource(R.drawable.default_head);
			} else {
				// The picture is shown in both the drawer header and the toolbar icon, and its URL
				// is saved so the drawer can show it on opening.
				ImageLoader.getInstance().displayImage(result.getHeadPic(), headImg);
				ImageLoader.getInstance().displayImage(result.getHeadPic(), drawicon);
				ioUtil.saveUserHeadPic(result.getHeadPic());
			}
			// Email and phone are stored exactly as returned, even when empty.
			ioUtil.saveEmail(result.getEmail());
			ioUtil.savePhone(result.getPhone());
		} else {
			name.setText("未登录"); // 未登录获取用户信息!!!
			headImg.setImageResource(R.drawable.default_head);
		}
	}

	@Override
	public void updateUserDetailResult(NormalResponseBean result) {

	}

	@Override
	public void getMessageListResult(MessageListResponseBean result) {
	}

	@Override
	public void getMessageIsReadResult(NormalResponseBean result) {
	}

	@Override
	public void getUnreadMessageResult(NormalResponseBean<UnreadMessageResponseBean> result) {
		// getData() must be non-null here. A true status means unread messages exist, and the icon
		// and flag are updated together.
		if (result.getData().isStatus()) {
			messageBtn.setBackgroundResource(R.drawable.message_new);
			hasUnreadMessage = true;
		} else {
			messageBtn.setBackgroundResource(R.drawable.message);
			hasUnreadMessage = false;
		}
	}

	@Override
	public void addGoodsToTrolleyResult(NormalResponseBean result) {
	}

	@Override
	public void updateTrolleyItemResult(NormalResponseBean result) {
	}

	@Override
	public void deleteTrolleyItemResult(NormalResponseBean result) {
	}

	@Override
	public void getTrolleyListResult(TrolleyListResponseBean result) {
	}

	@Override
	public void getTrolleySumResult(NormalResponseBean<TrolleySumResponseBean> result) {
		// Any non-zero sum counts as a filled cart. For example, a sum of 3 gives a visible badge
		// "3" and the filled icons; a sum of 0 hides the badge.
		hasCart = result.getData().getSum() != 0;
		// The toolbar button shows the cart only on page 2, so other pages keep their own icon.
		if (mViewPager.getCurrentItem() == 2) {
			messageBtn.setBackgroundResource(hasCart ? R.drawable.cart_new : R.drawable.cart);
		}
		if (hasCart) {
			// tab03 is the fragment attached to the pager, because instantiateItem reassigns it.
			tab03.setCartImage(true);
			cartBadge.setVisibility(View.VISIBLE);
			cartBadge.setText(result.getData().getSum() + "");
		} else {
			tab03.setCartImage(false);
			cartBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void getAddCreditCardResult(NormalResponseBean result) {
	}

	@Override
	public void getDeleteCreditCard(NormalResponseBean result) {
	}

	@Override
	public void getCreditCardByIdResult(UserCreditCardResponseBean result) {
	}

	@Override
	public void getCreditCardListResult(UserCreditCardListResponseBean result) {
		if(result!=null){
			// Exactly one card stores its number and type. Zero or several cards store an empty
			// number and leave the stored type unchanged.
			if(result.getList().size()==1){
				ioUtil.saveCardNumber(result.getList().get(0).getCardNumber());
				ioUtil.saveCardType(String.valueOf(result.getList().get(0).getBjke()));
			}else{
				ioUtil.saveCardNumber("");
			}
		}
	}
	
	
	@Override
	public void getApkUpdateInfoResult(NormalResponseBean<ApkUpdateInfoResponseBean> result) {
		// The dialog is offered only when the code is 211 and the server's version code is higher;
		// for example, installed 5 and server 6 shows it.
		if(result!=null&&result.getCode()==211){
			if(result.getData().getVersionCode()>getVersion()){
				if(Validator.searchStrings(result.getData().getContent(), "必须更新后使用")){
					Toast.makeText(mContext,"必须更新后使用", Toast.LENGTH_SHORT).show();
					// mustUpdate is set before initApkUpdateDialog, because that method reads it
					// to hide the cancel button.
					mustUpdate=true;
				}
				initApkUpdateDialog(String.valueOf(result.getData().getVersionCode()), result.getData().getVersionNum(),
						result.getData().getUpdateTime(), result.getData().getContent(), result.getData().getUrl());
			}
		}
		// This runs for null or non-211 results too, so the promotional request is skipped only
		// when a forced update was found.
		if (!mustUpdate) {
			PLog.e(getClass(), "mustUpdate " + mustUpdate);
			judgeADdialog();
		}
	}
	
	/**
	 * 获取应用程序版本号
	 * @return 版本号
	 */
	public int getVersion() {
		// Stays 0 if the package lookup fails, which makes any positive server version look newer.
		int verCode = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	@Override
	public void getPopuWindowToday(NormalResponseBean<PopuWindowResponseBean> result) {
		// Validator.isADDialogShow decides from the start and end times, the show count, the
		// context and the id. Any exception, such as from missing data, is only logged and no
		// dialog is shown.
		if (result != null && result.getCode() == 211) {
			try {
				if (Validator.isADDialogShow(result.getData().getStartTime(), result.getData().getEndTime(),
						result.getData().getTimes(), mContext, result.getData().getId())) {
					showADDialog(result.getData().getPic(), result.getData().getUrl(), result.getData().getItemType(),
							result.getData().getItemId());
				}
			} catch (Exception e) {
				PLog.e(getClass(), "getPopuWindowToday = " + e.getMessage());
			}

		}
	}
	
	/**
     * UmengUpdateAgent的简单封装
     * @param context 不可以传入null
     * @param internal 与上一次调用更新请求需要相隔的最少时间间隔，单位为毫秒
     */
    public void update(Context context, long internal) {
        // A null context only prints a message and skips the check.
        if (context == null) {
            System.out.println("unexpected null Context");
        } else {
            // Mode 0 is Context.MODE_PRIVATE; a missing key reads as 0, so the first run always
            // passes the interval test.
            SharedPreferences preference = getSharedPreferences(
            		"UPDATE_TIME", 0);
            long lastUpdateTime = preference.getLong(KEY_LAST_UPDATE_TIME, 0);
            long now = System.currentTimeMillis();
            // For example, last check 1,000 ms and now 3,601,500 ms gives a 3,600,500 ms gap,
            // which is more than 3,600,000, so the agent runs and the new time is saved.
            if (now - lastUpdateTime > internal) {
                com.umeng.update.UmengUpdateAgent.update(context);
                // apply() writes asynchronously; the next check sees the new value through the
                // same preferences object.
                preference.edit().putLong(KEY_LAST_UPDATE_TIME, now).apply();
            }
        }
    }

	/**
	 * 监听点击事件 并跳转
	 */
	protected class ClickInfo implements OnClickListener {
		public void onClick(View v) {
			// Opens account settings when logged in and the login screen otherwise.
			if (ioUtil.getLoginStatus().equals("true")) {
				Intent userInfo = new Intent();
				userInfo.setClass(mContext, MineSettingActivity.class);
				startActivity(userInfo);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(mContext, LoginActivity.class);
				startActivity(loginIntent);
			}
		}
	}

	/**
	 * 消息跳转
	 */
	protected class ClickMessage implements OnClickListener {
		public void onClick(View v) {
			if (ioUtil.getLoginStatus().equals("true")) {
				// Only pages 0 and 2 lead anywhere. On the other pages the button is hidden, and a
				// click there does nothing.
				if (mViewPager.getCurrentItem() == 0) {
					Intent intent = new Intent(MainActivity.this, MessageActivity.class);
					intent.putExtra("messageType", "0");
					// FLAG_ACTIVITY_SINGLE_TOP reuses the target when it is already on top of the
					// stack instead of stacking a copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else if (mViewPager.getCurrentItem() == 2) {
					Intent intent = new Intent(MainActivity.this, TrolleyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			} else {
				LoginEvent();
			}
		}
	}

	/**
	 * 监听点击事件 并跳转
	 */
	protected class ClickSuggestion implements OnClickListener {

		public void onClick(View v) {
			// Feedback opens without any login check.
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(mContext, FeedBackActivity.class);
			startActivity(feedbackIntent);
		}

	}

	/**
	 * 监听点击事件 并跳转
	 */
	protected class ClickSetting implements OnClickListener {

		public void onClick(View v) {
			Intent userInfo = new Intent();
			userInfo.setClass(mContext, SystemSettingActivity.class);
			startActivity(userInfo);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are handed to PermissionsManager, which matches them to its pending
		// requests.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Back is always consumed here, for both key down and key up, so the default Back handling
		// never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			PLog.e(this.getClass(), "KEYCODE_BACK click ");
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				// An open drawer is closed first, and Back does not count toward exiting.
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				// Only the first key-down counts, so the key-up or auto-repeat of the same press
				// cannot trigger the second press of exitApp.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					PLog.e(this.getClass(), "ACTION_DOWN click ||||getRepeatCount = " + event.getRepeatCount());
					exitApp(); // 按两次退出应用程序
				}
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	private long exitTime = 0;

	private void exitApp() {
		// exitTime starts at 0, so the first press always shows the prompt. For example, presses
		// at 10,000 and 11,500 ms differ by 1,500 ms, which is within 2,000, so the app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Analytics is told before finishing this activity and closing the ones registered
			// with ActivityManage.
			MobclickAgent.onKillProcess(this);
			finish();
			activityManage.exit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hourly update throttle is checked again on every resume.
		update(this, 1 * 60 * 60 * 1000);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		
		//高德定位
		mLocationClient.startLocation();
		
		// When logged in, user details and the card list are refreshed, and the unread or cart
		// request is sent only for the page that shows it.
		if (ioUtil.getLoginStatus().equals("true")) {
			accessToken = ioUtil.getToken();
			mUserPresenter.getUserDetail(accessToken);
			mCardPresenter.getCreditCardList(accessToken, 1);
			if (mViewPager.getCurrentItem() == 0) {
				mPresenter.getUnreadMessage(accessToken);
			}
			if (mViewPager.getCurrentItem() == 2) {
				mTrolleyPresenter.getTrolleyCount(accessToken);
			}
		} else {
			// When logged out, the header, badge and toolbar button return to their plain state
			// according to currentPage.
			name.setText("未登录");
			PLog.e(this.getClass(), "name.setText(\"未登录\")");
			headImg.setImageResource(R.drawable.default_head);
			cartBadge.setText("0");
			if (currentPage == 0) {
				messageBtn.setVisibility(View.VISIBLE);
				messageBtn.setBackgroundResource(R.drawable.message);
			} else if (currentPage == 2) {
				messageBtn.setVisibility(View.VISIBLE);
				messageBtn.setBackgroundResource(R.drawable.cart);
			} else {
				messageBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by the drawer items and ClickMessage to send logged-out users to LoginActivity.
	 */
	public void LoginEvent() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		
		// Matches startLocation in onResume so no fix is requested while the screen is paused.
		mLocationClient.stopLocation();
	}

	/**
	 * 版本更新对话框
	 */
	private void initApkUpdateDialog(String code,String name,long time,String content,final String url) {
		// A new dialog is built only when none is showing, so a repeated result does not stack
		// dialogs.
		if (alertDialogApkUpdate == null || !alertDialogApkUpdate.isShowing()) {
			alertDialogApkUpdate = new AlertDialog.Builder(this).create();	
			// The dialog is shown before its window content is set; the findViewById calls below
			// only work after setContentView.
			alertDialogApkUpdate.show();
			alertDialogApkUpdate.setCanceledOnTouchOutside(false);
			windowInputApkUpdate = alertDialogApkUpdate.getWindow();
			windowInputApkUpdate.setContentView(R.layout.dialog_apk_update);	
			// Clearing these window flags lets the dialog window take focus and keyboard input.
			windowInputApkUpdate.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
		                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			windowInputApkUpdate.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			WindowManager.LayoutParams lp = windowInputApkUpdate.getAttributes();
			// The width is four fifths of the screen; for example, 1080 px gives 864 px.
			lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
			windowInputApkUpdate.setAttributes(lp);
			
			mVersionName = (TextView) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_name);
			mVersionCode = (TextView) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_code);
			mVersionUpdateContent = (TextView) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_latest_content);
			mVersionTime = (TextView) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_version_time);
			mVersionCode.setText(code);
			mVersionName.setText(name);
			// The server time is multiplied by 1000 to turn seconds into the milliseconds
			// formatDate takes.
			mVersionTime.setText(DateUtils.formatDate(time*1000));
			mVersionUpdateContent.setText(content);
			
			mLlUpdateProgress = (LinearLayout) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_progress_ll);
			mProgress = (HorizontalProgressBarWithNumber) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_progress);
			mLlUpdateReady = (LinearLayout) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_update_or_not);
			mTvCancel = (TextView) alertDialogApkUpdate.findViewById(R.id.activity_detail_apply_btn_tv);
			mTvConfirm = (TextView) alertDialogApkUpdate.findViewById(R.id.activity_detail_pay_online_btn_tv);
			mTvInstall= (TextView) alertDialogApkUpdate.findViewById(R.id.dialog_apk_update_install_tv);
			
			
			// Starts in the ready state: the confirm and cancel row is shown, and progress and
			// install are hidden.
			mLlUpdateProgress.setVisibility(View.GONE);
			mTvInstall.setVisibility(View.GONE);			
			mLlUpdateReady.setVisibility(View.VISIBLE);
			if(mustUpdate){
				mTvCancel.setVisibility(View.GONE);
			}
			//屏蔽对话框的监听事件
			alertDialogApkUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				// While the update is forced, Back is swallowed with a notice. Other keys, and
				// Back for an optional update, keep the dialog's default handling.
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					// 屏蔽手机上的按键
					if ((keyCode == KeyEvent.KEYCODE_BACK && mustUpdate)) {
						Toast.makeText(mContext,"必须更新后使用", Toast.LENGTH_SHORT).show();
						return true;
					} else {
						return false; // 默认返回 false
					}
				}
			});
			
			mTvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing only closes the dialog; the next onCreate still sends a new
					// update request.
					alertDialogApkUpdate.dismiss();
				}
				
			});
			
			mTvConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches to the progress state and disables the install button until
					// onFinish enables it.
					mLlUpdateProgress.setVisibility(View.VISIBLE);
					mTvInstall.setVisibility(View.VISIBLE);
					mTvInstall.setText("下载中...");
					mTvInstall.setBackgroundResource(R.color.gray_word);
					mLlUpdateReady.setVisibility(View.GONE);
					mTvInstall.setClickable(false);
					startDownloadProgress(url);
				}				
			});
			
			mTvInstall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// apkInstallFilePath stays null until a download finishes; installApk turns
					// null into a failure notice.
					installApk(apkInstallFilePath);
				}				
			});
		}
	}

	/**
	 * 校验安装包与当前应用的包名和签名一致后再安装
	 */
	private void installApk(String filePath) {
		// A null path or a package that fails verification is never installed; an existing file is
		// deleted and a notice is shown.
		if (filePath == null || !isApkSignedLikeSelf(filePath)) {
			if (filePath != null) {
				new File(filePath).delete();
			}
			Toast.makeText(mContext, "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File mFile = new File(filePath);
		Intent install = new Intent();
		// FLAG_ACTIVITY_NEW_TASK and the package-archive MIME type hand the file to the system
		// installer.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
		startActivity(install);
	}

	private boolean isApkSignedLikeSelf(String filePath) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive with its signatures. Parsing returns null for an unreadable file,
			// and the package name must equal this app's.
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			Signature[] installedSigs = installed.signatures;
			// Missing or empty signatures reject the file, so an unsigned archive cannot pass.
			if (archiveSigs == null || archiveSigs.length == 0 || installedSigs == null) {
				return false;
			}
			// Arrays.equals requires equal length and equal signatures in the same order.
			return Arrays.equals(archiveSigs, installedSigs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Assigned in initApkUpdateDialog; apkInstallFilePath is set in the download listener's
	 * onFinish.
	 */
	private TextView mTvCancel;
	private TextView mTvConfirm;
	private TextView mTvInstall;
	public String apkInstallFilePath;
	
	
	/**
	 * Downloads to a fixed folder and file name, deleting an old file first, with what = 0. Each
	 * callback below moves the dialog between its states.
	 */
	private void startDownloadProgress(String url){
		// 下载监听器
	    DownloadListener downloadListener = new DownloadListener() {

	        @Override public void onDownloadError(int what, Exception exception) {
	            // 下载错误
		    	PLog.e(this.getClass(), "onDownloadError");
		    	// On error the dialog goes back to the ready row, so the confirm button can start
		    	// a new attempt.
		    	mLlUpdateProgress.setVisibility(View.GONE);
		    	mTvInstall.setVisibility(View.GONE);
		    	mLlUpdateReady.setVisibility(View.VISIBLE);
		    	Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
	        }

	        @Override public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
	            // 开始下载了
	        	PLog.e(this.getClass(), "Download onStart");
	        }

	        @Override public void onProgress(int what, int progress, long fileCount) {
	            // 更新进度条
	        	PLog.e(this.getClass(), "on Progress : what = " + what + " progress = " + progress
						+ " downCount = " + fileCount);
	        	// Feeds the progress value from NoHttp straight to the bar.
	        	mProgress.setProgress(progress);
	        }

	        @Override public void onFinish(int what, String filePath) {
	            // 下载完成了
	        	PLog.e(this.getClass(), "onFinish : what = " + what 
	        			+ " filePath = " + filePath);
	        	// On finish the path is stored and the button enabled, then install is tried at
	        	// once. The button allows another attempt if the installer is closed.
	        	apkInstallFilePath = filePath;
	        	mTvInstall.setClickable(true);
	        	mTvInstall.setText("立即安装");
	        	mTvInstall.setBackgroundResource(R.color.golden_word);
	        	installApk(apkInstallFilePath);
	        }

	        // Cancellation leaves the dialog in the progress state.
	        @Override public void onCancel(int what) {
	            // 下载被取消了
	        }

	    };
	    /**
	     * 下载请求对象
	     * @param url 下载地址
	     * @param fileFolder 文件保存的文件夹
	     * @param fileName 文件保存的文件名
	     * @param deleteOld 文件已经存在了，是否删除
	     * @param deleteCreate 创建失败，是否删除再创建
	     */
		DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url,"/sdcard/baijinka/apk",
				"baijinka.apk", true, false);
		
	    /**
	     * 参数一：what，区分下载。
	     * 参数二：下载请求对象
	     * 参数三：下载监听
	     */
	    NoHttp.newDownloadQueue().add(0, downloadRequest, downloadListener);
	}
	
	/**
	 *  高德地图定位
	 */
	public void startAmapService() {
		// The client uses the application context. mLocationListener is a field initializer, so it
		// already exists when this runs during onCreate.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		/**
		 *  Hight_Accuracy高精度定位模式：会同时使用网络定位和GPS定位，
		 *  优先返回最高精度的定位结果，以及对应的地址描述信息
		 */
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(true);
		//获取最近精度最高的一次定位结果
		mLocationOption.setOnceLocationLatest(true);		
		//返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * Error code 0 means success, and latitude and longitude are saved through IOUtil. Any other
	 * code shows a notice about location permission, and null results are ignored.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc) {
				//解析定位结果
				if(loc.getErrorCode()==0){
					IOUtil.getInstance(getApplicationContext()).saveLatitude(loc.getLatitude());
					IOUtil.getInstance(getApplicationContext()).saveLongitude(loc.getLongitude());
				}else{
					Toast.makeText(getApplicationContext(), "请打开定位权限", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * 判断是否显示广告，并跳转
	 */
	private void judgeADdialog(){
		// A new presenter is created on each call; its answer comes back through
		// getPopuWindowToday.
		popuWindowPresenter=new PopuWindowPresenter(this);
		popuWindowPresenter.getPopuWindowToday();
	}
	
	private void showADDialog(String picUrl,String accessUrl,int itemType,long itemId){
		// The picture URL, target URL, item type and item id are passed as extras for
		// ADDialogActivity to read.
		Intent intent=new Intent(this,ADDialogActivity.class);
		intent.putExtra("ImageUrl", picUrl);
		intent.putExtra("accessUrl", accessUrl);
		intent.putExtra("itemType", itemType);
		intent.putExtra("itemId", itemId);
		startActivity(intent);
	}

}
