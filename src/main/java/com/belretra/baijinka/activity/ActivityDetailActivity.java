/*
 * Shows the detail screen for one activity, whose id arrives in the launching intent. onCreate
 * fetches the detail, a one-comment preview and an access statistic through presenters, and this
 * class receives the results through its view callbacks. getActivityByIdResult fills the header
 * pictures, text fields, HTML body and apply button, then asks for the activity status, whose
 * callback can relabel that button. The collect button uses isCollection and currentCollectionId,
 * which the collection-status callback keeps current. Scrolling fades the title icons and, near
 * the bottom, attaches a layout listener that hides the apply bar while the keyboard is open.
 * onPause reloads the WebView and onResume renders the stored HTML again.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.fragment.PictureFragment;
import com.belretra.baijinka.net.presenter.ActivityPresenter;
import com.belretra.baijinka.net.presenter.CommentsPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.presenter.UserCollectionPresenter;
import com.belretra.baijinka.net.request.CommentsRequestBean;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.request.UserCollectionRequestBean;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ActivityListResponseBean;
import com.belretra.baijinka.net.response.ConsultCommentResponseBean;
import com.belretra.baijinka.net.response.ImageListSingleResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;
import com.belretra.baijinka.net.view.ActivityView;
import com.belretra.baijinka.net.view.CommentsView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.net.view.UserCollectionView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.PagerSlidingTabStrip;
import com.belretra.baijinka.util.StringUtils;
import com.belretra.baijinka.util.Validator;
import com.belretra.baijinka.view.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ActivityDetailActivity extends BaseActivity implements  ActivityView,
        UserCollectionView, CommentsView, StatisticView{
    /**
     * Treats a drop in the root layout's bottom edge of more than keyHeight (a third of the screen
     * height) as the soft keyboard opening, and a rise of the same size as it closing. Example:
     * screen 1920 px, keyHeight 640; bottom going from 1920 to 1100 is a drop of 820, so the apply
     * bar is hidden and the scroll view fills the screen. The nonzero checks skip the first layout
     * pass, where the old values are still 0. It is attached only while the view is scrolled near
     * the bottom.
     */
    private View.OnLayoutChangeListener layoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){//键盘弹起 隐藏报名按钮
                mApply.setVisibility(View.GONE);
                reSizeLayout(true);
            }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){//键盘收起 显示报名按钮
               mApply.setVisibility(View.VISIBLE);
               reSizeLayout(false);
            }

            // Runs after every layout change, not just keyboard changes, so the comment input at
            // the end of the content stays in view.
            mScrollView.fullScroll(View.FOCUS_DOWN);
        }
    };
    private ImageView mCommentsHeadIcon;
    private TextView mCommentsUserName;
    private TextView mCommentsDetail;
    private RelativeLayout mCommentsRl;
    private TextView mCommentsReadMoreTv;
    private EditText mCommentsInput;
    private TextView mCommentsSentBtn;
    /**
     * Decides whether a tap on the collect button adds or deletes. Set only by the collection
     * result callbacks, never by the click itself.
     */
    private boolean isCollection = false;//是否收藏该活动
    private int screenHeight;
    /**
     * Set in setListener to screenHeight / 3; the layout listener uses it as the least height
     * change counted as the keyboard opening or closing.
     */
    private int keyHeight;
    private RelativeLayout mRlLayout;
    private ImageView mBackBg, mForwardBg, mCollectionBg, mCustomBg;
    private ImageView mBackB, mForwardB, mCollectionB, mCustomB;
    private ImageView mBackW, mForwardW, mCollectionW, mCustomW;
    private RelativeLayout mRlTitleBar;
    /**
     * Computed in getActivityByIdResult from applied count against capacity; ApplyClick refuses to
     * open the apply screen while it is false.
     */
    private boolean canApply = false;
    private RelativeLayout mRlReturn;
    private RelativeLayout mRlForward;
    private RelativeLayout mRlCollection;
    private RelativeLayout mRlCustomPhone;
    private TextView mTitle;
    private RelativeLayout mApply;
    private Context mContext;
    private WebView mContent;
    private TextView mTime;
    private TextView mPrice;
    private TextView mAddress;
    private TextView mFormat;
    private TextView mName;
    private TextView mTvApplyedNum;
    private TextView mTvApply;
    private UserCollectionPresenter mCollectionPresenter;
    private ActivityPresenter mActivity;
    private PagerSlidingTabStrip mUnderline;
    private ImageView[] mImageViews;
    private ViewPager mPicsView;
    /**
     * Header picture URLs, rebuilt on each detail result. Entry 0 is passed to the apply screen as
     * the main picture.
     */
    private List<String> imageUrllist;
    private String accessToken;
    private ActivityDetailResponseBean bean;
    private IOUtil ioUtil;
    private String mActivityDetail;
    /**
     * Set in onPause so that onResume renders the stored HTML again.
     */
    private boolean isReload = false;//回到前台时是否需要重新加载网页
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;//拨打电话权限请求码
    private ObservableScrollView mScrollView;
    private long activityId;
    private TextView mCommentsCount;
    /**
     * Header pictures followed by every image URL found in the HTML body. Rebuilt by initWebview
     * and reordered when an image in the page is tapped.
     */
    private ArrayList<String> imgUrls;
    private InputMethodManager imm;
    private TextView mTvApplyLimitedTime;
    private CommentsPresenter mCommentsPresenter;
    private StatisticPresenter mStatisticPresenter;
    /**
     * Only filled when a status result reports the activity as collected; deleteCollection needs
     * it, so the add path re-queries the status to obtain it.
     */
    private long currentCollectionId;
    private LoadingDialogFragment mLoadingDialogFragment;
    private int screenWidth;
    private long endTime;


    /**
     * The order matters: getExtra creates the presenters and ioUtil that the later steps use, and
     * initView must find the views before setListener attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_detail);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getExtra();
        initView();
        setListener();

        accessToken = ioUtil.getToken();
        PLog.e(this.getClass(),"activityId = "+activityId);
        mActivity.getActivityById(activityId);
        // Asks for the comment preview; the same arguments are reused after a comment is posted,
        // and the result handler shows only the first element returned.
        mCommentsPresenter.getCommentsList(1,1,activityId);
        // Records one access of this activity each time the screen is created.
        StatisticRequestBean requestBean=new StatisticRequestBean();
        requestBean.setToken(ioUtil.getToken());
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        requestBean.setType(Constants.TYPE_ACTIVITY);
        requestBean.setTypeId(activityId);
        mStatisticPresenter.addOne(requestBean);
    }

    /**
     * Mostly builds collaborators rather than reading extras. activityId falls back to 0 when the
     * intent carries none.
     */
    private void getExtra() {
        //将当前activity注册到manager中
        activityManage.addActivity(this);

        mActivity = new ActivityPresenter(this);
        mContext = getApplicationContext();
        mCollectionPresenter = new UserCollectionPresenter(this);
        ioUtil = IOUtil.getInstance(this);
        imageUrllist = new ArrayList<>();
        activityId = getIntent().getLongExtra("activityId",0);
        imgUrls = new ArrayList<>();
        mCommentsPresenter = new CommentsPresenter(this);
        mStatisticPresenter=new StatisticPresenter(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The comment preview and its read-more link start hidden, and only getCommentsListResult
     * shows them for a non-empty list. The send button starts gray and the apply bar unclickable
     * until the detail result decides.
     */
    private void initView() {
        mRlLayout = (RelativeLayout) findViewById(R.id.activity_detail_rl);
        mRlReturn = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_back_rl);
        mRlCustomPhone = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_phone_rl);
        mRlCollection = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_collect_rl);
        mRlForward = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_forward_rl);
        mPicsView = (ViewPager) findViewById(R.id.activity_detail_pics);
        mUnderline = (PagerSlidingTabStrip) findViewById(R.id.activity_detail_pics_tab );
        mName = (TextView) findViewById(R.id.activity_detail_name);
        mAddress = (TextView) findViewById(R.id.activity_detail_address);
        mTime = (TextView) findViewById(R.id.activity_detail_time);
        mPrice = (TextView) findViewById(R.id.activity_detail_price);
        mFormat = (TextView) findViewById(R.id.activity_detail_format);
        mContent = (WebView) findViewById(R.id.activity_detail_content);
        mTitle = (TextView) findViewById(R.id.title_activity_detail);
        mApply = (RelativeLayout) findViewById(R.id.activity_detail_apply_btn_relativelayout );
        mTvApply = (TextView) findViewById(R.id.activity_detail_apply_btn_tv);
        mTvApplyedNum = (TextView) findViewById(R.id.activity_detail_applyed_num);
        mTvApplyLimitedTime = (TextView) findViewById(R.id.activity_detail_apply_limited_tv);
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        mCommentsCount = (TextView) findViewById(R.id.activity_detail_comments_count);
        mCommentsHeadIcon = (ImageView) findViewById(R.id.activity_detail_items_article_pic_tv);
        mCommentsUserName = (TextView) findViewById(R.id.activity_detail_items_article_title_tv);
        mCommentsDetail = (TextView) findViewById(R.id.activity_detail_items_article_detail_tv);
        mCommentsRl = (RelativeLayout) findViewById(R.id.activity_detail_comments_rl);
        mCommentsReadMoreTv = (TextView) findViewById(R.id.activity_detail_comments_readmore_tv);
        mCommentsRl.setVisibility(View.GONE);
        mCommentsReadMoreTv.setVisibility(View.GONE);

        mCommentsInput = (EditText) findViewById(R.id.activity_detail_comment_confirm_et);
        mCommentsSentBtn = (TextView) findViewById(R.id.activity_detail_comment_confirm_tv);
        mCommentsSentBtn.setTextColor(getResources().getColor(R.color.gray_word));

        initTitleView();
        mApply.setClickable(false);

        mTitle.setText("活动详情");
    }

    /**
     * Each of the four title buttons is three stacked images, a background, a black icon and a
     * white icon, whose alphas are crossfaded by setTitleColorAnim; initTitleColor puts them in
     * the top-of-page state.
     */
    private void initTitleView(){
        mBackBg = (ImageView) findViewById(R.id.title_bar_activity_detail_back_bg_iv);
        mBackB = (ImageView) findViewById(R.id.title_bar_activity_detail_back_black_iv);
        mBackW = (ImageView) findViewById(R.id.title_bar_activity_detail_back_white_iv);
        mForwardBg = (ImageView) findViewById(R.id.title_bar_activity_detail_forward_bg_iv);
        mForwardB = (ImageView) findViewById(R.id.title_bar_activity_detail_forward_black_iv);
        mForwardW = (ImageView) findViewById(R.id.title_bar_activity_detail_forward_white_iv);
        mCollectionBg = (ImageView) findViewById(R.id.title_bar_activity_detail_collect_bg_iv);
        mCollectionB = (ImageView) findViewById(R.id.title_bar_activity_detail_collect_black_iv);
        mCollectionW = (ImageView) findViewById(R.id.title_bar_activity_detail_collect_white_iv);
        mCustomBg = (ImageView) findViewById(R.id.title_bar_activity_detail_phone_bg_iv);
        mCustomB = (ImageView) findViewById(R.id.title_bar_activity_detail_phone_black_iv);
        mCustomW = (ImageView) findViewById(R.id.title_bar_activity_detail_phone_white_iv);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_rl);
        initTitleColor();
    }

    /**
     * Configures the picture indicator strip: no divider or full-width underline, a 5dp yellow
     * slider, and tabs stretched to share the strip width. Called by initPics after the strip is
     * bound to the pager.
     */
    private void initTabsValue() {
        // Set the indicator color
        mUnderline.setIndicatorColor(ContextCompat.getColor(this, R.color.login_button_yellow));

        // Set the divider color and the background color of the tab
        mUnderline.setDividerColor(0);
        mUnderline.setBackgroundColor(ContextCompat.getColor(this, R.color.qiurui_white));

        // Set the full underline height
        mUnderline.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics()));

        // Set the height of the small slider
        mUnderline.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics()));

        // Set the indicator width margin
        mUnderline.setIndicatorWidthMargin(DensityUtil.dip2px(this, 0));

        mUnderline.setShouldExpand(true);
    }

    public void setListener(){
        mRlReturn.setOnClickListener(new ReturnClick());
        mRlForward.setOnClickListener(new ForwardClick());
        mRlCollection.setOnClickListener(new CollectionClick());
        mRlCustomPhone.setOnClickListener(new PhoneClick());
        mApply.setOnClickListener(new ApplyClick());

        // On every scroll, drives the title fade from the vertical offset and decides whether the
        // keyboard layout listener should be attached.
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
                PLog.e(this.getClass(), "x = " + x + "\ny = " + y);
                float alphaValue = genrateTitleColor(y);
                setTitleColorAnim(alphaValue);

                int scrollY = scrollView.getScrollY(); //scrollY是ScrollView已经滚动的距离
                int height = scrollView.getHeight(); //height是ScrollView所占据的总体高度
                int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                if (scrollY == 0) {
                    PLog.e(this.getClass(), "滑动到了顶端 view.getScrollY()=" + scrollY);
                }
                // Counts as at the bottom when the visible bottom is within 40dp of the content's
                // measured height. Example at density 3: scrollY 1500 + height 1700 + 120 = 3320
                // >= a child height of 3300, so the layout listener is attached.
                if ((scrollY + height + DensityUtil.dip2px(mContext, 40)) >= scrollViewMeasuredHeight) {
                    PLog.e(this.getClass(), "滑动到了底部 scrollY=" + scrollY);
                    PLog.e(this.getClass(), "滑动到了底部 height=" + height);
                    PLog.e(this.getClass(), "滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                    addContentLayoutChangeListener();
                }else{
                    // Away from the bottom the keyboard is closed and the layout listener
                    // detached, so layout changes there never toggle the apply bar.
                    imm.hideSoftInputFromWindow(mCommentsInput.getWindowToken() , 0);
                    mRlLayout.removeOnLayoutChangeListener(layoutChange);
                }
            }
        });
        // Both the preview row and the read-more link open the full comment list with type 1 and
        // this activity's id.
        mCommentsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,CommentsActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("itemId", activityId);
                startActivity(intent);
            }
        });
        mCommentsReadMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,CommentsActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("itemId", activityId);
                startActivity(intent);
            }
        });
        mCommentsSentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, valuationLoginStatus has already started the login screen; the
                // toast explains why.
                if(!valuationLoginStatus()){
                    Toast.makeText(mContext,"登陆之后才能评论",Toast.LENGTH_SHORT).show();
                }else{
                    String sentStr=mCommentsInput.getText().toString();
                    // Only an exactly empty string is rejected; text made of spaces is sent.
                    if(sentStr.equals("")){
                        Toast.makeText(mContext,"讲点什么吧",Toast.LENGTH_SHORT).show();
                    }else{
                        CommentsRequestBean requestBean=new CommentsRequestBean();
                        requestBean.setCommentContent(sentStr);
                        requestBean.setItemId(activityId);
                        requestBean.setItemType(Constants.TYPE_ACTIVITY);
                        mCommentsPresenter.sentComments(ioUtil.getToken(),requestBean);
                    }
                }
            }
        });
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // Keeps the send button's color in step with the input: gray while empty, black once
        // anything is typed, including when the text is cleared after a successful post.
        mCommentsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")){
                    mCommentsSentBtn.setTextColor(getResources().getColor(R.color.gray_word));
                }else{
                    mCommentsSentBtn.setTextColor(getResources().getColor(R.color.black_word));
                }
            }
        });
    }

    //添加layout大小发生改变监听器
    private void addContentLayoutChangeListener() {
        mRlLayout.addOnLayoutChangeListener(layoutChange);
    }

    /**
     * Replaces the scroll view's layout params with match-parent ones. With isFull false it keeps
     * a 50dp bottom margin so the content does not run under the apply bar; with isFull true the
     * bar is hidden and the content uses that space.
     */
    private void reSizeLayout(boolean isFull) {
        /*参数设置*/
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if(isFull){
            mScrollView.setLayoutParams(lp);
        }else{
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 50));
            mScrollView.setLayoutParams(lp);
        }
    }

    /**
     * generate title alpha
     * */
    private float genrateTitleColor(int scrollPix){
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        float result = (float)scrollPix * 1.0f/(float)width*1f;
        if(result < 0){
            result = 0;
        }
        if(result > 1){
            result = 1f;
        }
        return result*result;
    }

    /**
     * At f = 0 the backgrounds and white icons are opaque and the black icons and bar are
     * invisible; at f = 1 it is the reverse, with linear blends between.
     */
    private void setTitleColorAnim(float f) {
        PLog.e(this.getClass(),"alphaValue = "+f);
        //背景逐渐透明
        mBackBg.setAlpha(1 - f);
        mForwardBg.setAlpha(1 - f);
        mCollectionBg.setAlpha(1 - f);
        mCustomBg.setAlpha(1 - f);
        //黑色逐渐显示
        mBackB.setAlpha(f);
        mForwardB.setAlpha(f);
        mCollectionB.setAlpha(f);
        mCustomB.setAlpha(f);
        //白色逐渐透明
        mBackW.setAlpha(1 - f);
        mForwardW.setAlpha(1 - f);
        mCollectionW.setAlpha(1 - f);
        mCustomW.setAlpha(1 - f);


        mRlTitleBar.setAlpha(f);
    }

    /**
     * Applies the same alpha values as setTitleColorAnim(0), the state for an unscrolled page.
     */
    private void initTitleColor() {
        float f = 0;
        //背景逐渐透明
        mBackBg.setAlpha(1 - f);
        mForwardBg.setAlpha(1 - f);
        mCollectionBg.setAlpha(1 - f);
        mCustomBg.setAlpha(1 - f);
        //黑色逐渐显示
        mBackB.setAlpha(f);
        mForwardB.setAlpha(f);
        mCollectionB.setAlpha(f);
        mCustomB.setAlpha(f);
        //白色逐渐透明
        mBackW.setAlpha(1 - f);
        mForwardW.setAlpha(1 - f);
        mCollectionW.setAlpha(1 - f);
        mCustomW.setAlpha(1 - f);


        mRlTitleBar.setAlpha(f);
    }

    /**
     * imageUrllist赋值之后调用此方法，完成顶部滚动图片的显示
     * */
    private void initPics(){
        mImageViews = new ImageView[imageUrllist.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViews[i] = imageView;
            ImageLoader.getInstance().displayImage(imageUrllist.get(i), imageView);
        }
        if(imageUrllist.size()==1){
            mUnderline.setVisibility(View.GONE);
        }

        // A new adapter is created on every call, replacing whatever the pager showed before.
        mPicsView.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), imageUrllist));
        mUnderline.setViewPager(mPicsView);
        mUnderline.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        initTabsValue();
        mPicsView.setCurrentItem(0);
    }

    protected class ReturnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Does nothing until the detail has arrived. The share panel uses the activity's picture,
     * subtitle, title and a link built from its id.
     */
    protected class ForwardClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (bean == null) {
                return;
            }
            UMImage image=new UMImage(ActivityDetailActivity.this,
                    bean.getActivityPic());//分享图片


            new ShareAction(ActivityDetailActivity.this).setDisplayList(Constants.getDisplaylist(mContext, ActivityDetailActivity.this))
                    .withText(bean.getActivitySubtitle())
                    .withTitle(bean.getActivityTitle())
                    .withTargetUrl(Constants.getActivityUrl(bean.getActivityId()))
                    .withMedia(image)
                    .setListenerList(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(ActivityDetailActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(ActivityDetailActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(ActivityDetailActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    }).open();
            // The forward statistic is recorded as soon as the panel opens, whatever the share
            // outcome.
            StatisticRequestBean requestBean=new StatisticRequestBean();
            requestBean.setToken(ioUtil.getToken());
            requestBean.setType(Constants.TYPE_ACTIVITY);
            requestBean.setSubType(Constants.OPERATE_FORWARD);
            requestBean.setTypeId(activityId);
            mStatisticPresenter.addOne(requestBean);
        }
    }

    /**
     * Logged-out taps only open the login screen, yet the collection statistic below is still
     * recorded for them.
     */
    protected class CollectionClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (!valuationLoginStatus()) {
            } else {
                if(isCollection){
                    mCollectionPresenter.deleteCollection(accessToken,currentCollectionId);
                }else{
                    UserCollectionRequestBean ub = new UserCollectionRequestBean();
                    ub.setItemId(activityId);
                    ub.setItemType(Constants.TYPE_ACTIVITY);
                    // Adding does not give back a collection id here; getAddCollectionResult
                    // re-queries the status, which stores currentCollectionId for a later delete.
                    mCollectionPresenter.addCollection(accessToken, ub);
                }
            }
            StatisticRequestBean requestBean=new StatisticRequestBean();
            requestBean.setToken(ioUtil.getToken());
            requestBean.setType(Constants.TYPE_ACTIVITY);
            requestBean.setSubType(Constants.OPERATE_COLLECTION);
            requestBean.setTypeId(activityId);
            mStatisticPresenter.addOne(requestBean);
        }
    }


    /**
     * Serves one PictureFragment per URL. The titles are placeholders; the strip uses them only to
     * count pages, so getCount equals the list size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES;
        private List<String> list;

        public MyPagerAdapter(FragmentManager fm,List<String> list) {
            super(fm);
            TITLES = new String[list.size()];
            for(int i=0;i<list.size();i++){
                TITLES[i]="22";
            }
            this.list = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            PictureFragment picFragment = new PictureFragment();
            Bundle args = new Bundle();
            args.putString("url", list.get(position));
            // Each fragment gets its own URL plus the combined imgUrls list that initWebview
            // builds.
            args.putStringArrayList("imageUrls", imgUrls);
            picFragment.setArguments(args);
            return picFragment;
        }
    }

    /**
     * The token is read again on every resume because the user may log in or out while away. Only
     * logged-in users get collection and status queries, so their collect icon and apply label are
     * refreshed on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("ActivityDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        PLog.e(this.getClass(),"onResume");
        accessToken = ioUtil.getToken();
        // Login state is stored as a string; only "true" enables the queries.
        if (ioUtil.getLoginStatus().equals("true")) {
            mCollectionPresenter.getCollectionStatus(ioUtil.getToken(), activityId, 1);
            mActivity.getActivityStatus(activityId,accessToken);
        }
        if(isReload){
            initWebview(mActivityDetail);
        }
    }

    /**
     * The page is reloaded as the screen leaves the foreground, and isReload makes the next
     * onResume render mActivityDetail again.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);//统计时长
        mContent.reload();
        isReload = true;
    }

    /**
     * 初始化活动详情，参数为html富文本格式的字符串，由服务器提供
     * */
    private void initWebview(String htmlStr) {
        String url = Constants.getWebViewArticleContent(htmlStr, screenHeight);

        imgUrls.clear();
        imgUrls.addAll(imageUrllist);
        imgUrls.addAll(StringUtils.getImageUrlInHtml(htmlStr));
        mContent.loadDataWithBaseURL("", url, "text/html", "utf-8","");
        mContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose part before '?' equals one fixed product-detail address opens
                // GoodDetailActivity with the number after the first '='; for a query of "?id=42"
                // that is 42.
                String[] str=url.split("\\?");
                if(str[0].equals("http://test.shop.example/bcard/brandDetail.html")){
                    Intent intent=new Intent();
                    intent.putExtra("goodId",Long.parseLong(url.split("=")[1]));
                    intent.setClass(ActivityDetailActivity.this,GoodDetailActivity.class);
                    startActivity(intent);
                    return true;
                }

                PLog.e(this.getClass(), "click url = " + url);
                // The pattern must match the whole URL: it begins with "http:" and ends in 'g', as
                // in .jpg, .png or .jpeg. The tapped image is moved to the front of imgUrls so the
                // viewer opens on it, and removing it first prevents a duplicate.
                if (Pattern.matches("http:.*?g", url)) {
                    Intent intent = new Intent();
                    imgUrls.remove(url);
                    imgUrls.add(0, url);
                    intent.putStringArrayListExtra("imageUrls", imgUrls);
                    intent.setClass(mContext, ImageRecycleActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                // Returning true for every link keeps the embedded view from navigating away; all
                // links open in other screens.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

            }
        });
        WebSettings webSettings = mContent.getSettings();
        // JavaScript is turned on so the server's HTML can run scripts and open windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /*x5内核后允许video标签可以播放*/
        Bundle data = new Bundle();

        data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏

        data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗

        data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放

        PLog.e(this.getClass(),"mContent = "+mContent+" ");
        PLog.e(this.getClass(),"mContent.getX5WebViewExtension() = "+mContent.getX5WebViewExtension()+" ");
        if(mContent.getX5WebViewExtension() != null) {
            mContent.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            WebView.getCrashExtraMessage(this);
        }
    }

    /**
     * Hands every result to the share SDK so it can finish a share started from ForwardClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }

    /**
     * A null result means the activity is gone: the user is told and the screen closes. Otherwise
     * the status query is sent first; whichever of the two handlers runs last decides the apply
     * button's label.
     */
    @Override
    public void  getActivityByIdResult(final ActivityDetailResponseBean result) {
        if(result!=null){
            mActivity.getActivityStatus(activityId,accessToken);
            bean = result;
            imageUrllist.clear();
            // With no picture list the main picture alone fills the header, so initPics never gets
            // an empty list.
            if(result.getImgList().size()==0){
                imageUrllist.add(result.getActivityPic());
            }
            for(int i=0;i<result.getImgList().size();i++){
                imageUrllist.add(((ImageListSingleResponseBean) result.getImgList().get(i)).getPic());
            }
            initPics();

            mName.setText(result.getActivityTitle());
            mAddress.setText((result.getActivityAddress()));
            // A capacity above 100000 is shown as unlimited.
            if(result.getPeopleNumber()>100000){
                mFormat.setText("不限人数");
            }else{
                mFormat.setText(result.getPeopleNumber() + "人");
            }

            mTvApplyedNum.setText(Integer.valueOf(result.getApplyNumber())>0?result.getApplyNumber()+" 人":"0人");


            // Applying is blocked once the applied count reaches capacity; 30 applied of 30 gives
            // false, 29 of 30 gives true.
            if(Long.valueOf(result.getApplyNumber()) >= result.getPeopleNumber()){
                canApply=false;
            }else{
                canApply=true;
            }


            // The application deadline is in seconds, the same unit as DateUtils.getUnixStamp. A
            // past deadline grays the button and makes it unclickable; a status result arriving
            // later can still relabel it.
            if(result.getApplyEndTime() < DateUtils.getUnixStamp()){
                mTvApply.setText("已过期");
                mTvApply.setBackgroundResource(R.color.gray_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(false);
            }else{
                mTvApply.setText("报名");
                mTvApply.setBackgroundResource(R.color.golden_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(true);
            }
            // A price of exactly zero shows the members-only label; any other price keeps two
            // decimals, so 58.5 shows as "￥ 58.50".
            DecimalFormat df = new DecimalFormat("###0.00");
            if(result.getActivityPrice() == 0.00){
                mPrice.setText("会员专享");
            } else{
                mPrice.setText("￥ " + df.format(result.getActivityPrice()));
            }
            // Kept so that onResume can render the body again after onPause reloaded the view.
            mActivityDetail=result.getActivityDetail();
            initWebview(result.getActivityDetail());

            // Server times are seconds and Validator.DateOnly takes milliseconds, hence the 1000L
            // factor, which also keeps the product in long range.
            mTvApplyLimitedTime.setText("报名截止时间：" + Validator.DateOnly(result.getApplyEndTime() * 1000L));

            mTime.setText(Validator.DateOnly(result.getStartTime()*1000L) + "  -  " + Validator.DateOnly(result.getEndTime()*1000L));
            PLog.e(this.getClass(), "activity detail html = " + result.getActivityDetail());
        }else{
            Toast.makeText(mContext,"活动已经下架",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void getActivityListResult(ActivityListResponseBean result) {

    }

    /**
     * Statuses 1 to 4 each set a gray, unclickable button with their own label; 5 restores the
     * clickable apply button. Any other value leaves the button as getActivityByIdResult set it.
     */
    @Override
    public void getActivityStatusResult(int status) {
        PLog.e(this.getClass(), "activity status in activity = " + status);
        switch (status){
            case 1:
                mTvApply.setText("已报名");
                mTvApply.setBackgroundResource(R.color.gray_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(false);
                break;
            case 2:
                mTvApply.setText("活动结束");
                mTvApply.setBackgroundResource(R.color.gray_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(false);
                break;
            case 3:
                mTvApply.setText("报名截止");
                mTvApply.setBackgroundResource(R.color.gray_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(false);
                break;
            case 4:
                mTvApply.setText("人数已满");
                mTvApply.setBackgroundResource(R.color.gray_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(false);
                break;
            case 5:
                mTvApply.setText("报名");
                mTvApply.setBackgroundResource(R.color.golden_word);
                mApply.setVisibility(View.VISIBLE);
                mApply.setClickable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Only code 201 counts as added. The icons are not changed here; the follow-up status query
     * lights them and stores the collection id.
     */
    @Override
    public void getAddCollectionResult(NormalResponseBean result) {
        if(result!=null){
            PLog.e(this.getClass(), "result.getCode() = " + result.getCode());
            if(result.getCode() == 201){
                isCollection=true;
                Toast.makeText(this,"收藏成功",Toast.LENGTH_SHORT).show();
                mCollectionPresenter.getCollectionStatus(ioUtil.getToken(), activityId, 1);
            }
        }
    }

    /**
     * Only code 203 counts as removed; the flag and both icons are reset directly, without a
     * follow-up query.
     */
    @Override
    public void getDeleteCollectionResult(NormalResponseBean result) {
        if (result != null) {
            if(result.getCode() == 203){
                isCollection=false;
                Toast.makeText(this,"取消收藏",Toast.LENGTH_SHORT).show();
                mCollectionB.setImageResource(R.mipmap.collect_gray);
                mCollectionW.setImageResource(R.mipmap.collect_white);
            }
        }
    }

    @Override
    public void getCollectionListResult(UserCollectionListResponseBean result) {

    }

    /**
     * Code 204 means collected: both icons are lit and the collection id is stored. Any other code
     * dims them, and a null result changes nothing.
     */
    @Override
    public void getCollectionStatusResult(UserCollectionStatusResponseBean result) {
        if(result != null){
            if (result.getCode() == 204) {
                //点亮收藏按钮
                mCollectionB.setImageResource(R.drawable.white_back_collection_pressed);
                mCollectionW.setImageResource(R.drawable.white_back_collection_pressed);
                isCollection=true;
                currentCollectionId=result.getData().getCollectId();

            } else {
                //变暗收藏按钮
                mCollectionB.setImageResource(R.mipmap.collect_gray);
                mCollectionW.setImageResource(R.mipmap.collect_white);
                isCollection=false;
            }
        }
    }

    @Override
    public void getDeleteCollectionListResult(NormalResponseBean result) {

    }

    /**
     * On code 201 the preview is fetched again and the input is cleared, which also turns the send
     * button gray through the text watcher.
     */
    @Override
    public void sentCommentsResult(NormalResponseBean result) {
        if(result!=null){
            if(result.getCode()==201){
                Toast.makeText(mContext,"发表评论成功",Toast.LENGTH_SHORT).show();
                mCommentsPresenter.getCommentsList(1, 1, activityId);
                mCommentsInput.setText("");
            }
        }
    }

    /**
     * The count label uses the count parameter, not the list size, so it can show the total while
     * the list holds only the one preview item. Only element 0 is shown, with the default head
     * image when it has no head picture.
     */
    @Override
    public void getCommentsListResult(List<ConsultCommentResponseBean> result, int count) {
        if(result!=null){
            mCommentsCount.setText(count+"条");
            if(result.size()==0){
                mCommentsRl.setVisibility(View.GONE);
                mCommentsReadMoreTv.setVisibility(View.GONE);
            }else{
                mCommentsRl.setVisibility(View.VISIBLE);
                mCommentsReadMoreTv.setVisibility(View.VISIBLE);

                if(result.get(0).getUser().getHeadPic()==null){
                    mCommentsHeadIcon.setImageResource(R.drawable.default_head);
                }else{
                    ImageLoader.getInstance().displayImage(result.get(0).getUser().getHeadPic(), mCommentsHeadIcon);
                }

                mCommentsUserName.setText(result.get(0).getUser().getUserName());
                mCommentsDetail.setText(result.get(0).getCommentContent());
            }
        }
    }

    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }

    /**
     * 判断是否登录，登陆返回true，没登陆返回false
     * */

    private boolean valuationLoginStatus() {
        boolean result = true;
        PLog.e(this.getClass(),"ioUtil.getLoginStatus()="+ioUtil.getLoginStatus());
        if (ioUtil.getLoginStatus().equals("false")) {
            Intent backToLoginIntent = new Intent();
            backToLoginIntent.setClass(this, LoginActivity.class);
            backToLoginIntent.putExtra("fromActivity", 0);
            startActivity(backToLoginIntent);
            result = false;
        } else {
            //如果已经登陆了，什么也不做
        }
        return result;
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. On confirm it
     * places the call directly when CALL_PHONE is granted; otherwise it only requests the
     * permission with MY_PERMISSIONS_REQUEST_CALL_PHONE.
     */
    protected class PhoneClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Dialog alertDialog = new AlertDialog.Builder(ActivityDetailActivity.this).
                    setTitle("拨打" + "400-000-0000？").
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
                            if (ContextCompat.checkSelfPermission(ActivityDetailActivity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ActivityDetailActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:400-000-0000");
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }
                    }).
                    setCancelable(false).
                    create();
            alertDialog.show();
        }
    }

    /**
     * Requires login and canApply, then passes the detail fields the apply screen needs. mainPic
     * is sent only when a header picture exists.
     */
    protected class ApplyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!valuationLoginStatus()) {
            } else {
                if(!canApply){
                    Toast.makeText(mContext,"报名人数已满，不可报名",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    Intent applyIntent = new Intent();
                    applyIntent.putExtra("activityId", activityId);
                    if (imageUrllist.size()!=0) {
                        applyIntent.putExtra("mainPic", imageUrllist.get(0));
                    }
                    applyIntent.putExtra("activityTitle", bean.getActivityTitle());
                    // timeline is the date range text already formatted into mTime, not raw
                    // timestamps; endTime is the activity's raw end time from the detail.
                    applyIntent.putExtra("timeline", mTime.getText().toString());
                    applyIntent.putExtra("address", bean.getActivityAddress());
                    applyIntent.putExtra("price", bean.getActivityPrice());
                    applyIntent.putExtra("endTime", bean.getEndTime());
                    applyIntent.putExtra("maxApplyCount",bean.getMaxApply());//单人单次报名最大份数
                    applyIntent.setClass(mContext, ApplyActivity.class);
                    startActivity(applyIntent);
                }
            }
        }
    }
}
