/*
 * Builds the home screen: a banner carousel, a draggable grid of shortcut buttons with three fixed
 * shortcuts above it, three hot tiles and a grid of new items. When the view is created it first
 * fills every section from JSON cached in IOUtil. It then asks the banner, hot and button
 * presenters for fresh data, and their callbacks rebuild a section only when the server JSON
 * differs from the cached copy. Taps are routed by numeric type or pickId codes to detail, card,
 * login or lottery screens, and banner and shortcut taps also report a statistic through
 * StatisticPresenter. The shared lists are created in initView and must exist before initValue
 * reads the caches, and the presenter callbacks assume both have run.
 */
package com.belretra.baijinka.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ActivityDetailActivity;
import com.belretra.baijinka.activity.ArticleDetailActivity;
import com.belretra.baijinka.activity.BandCreditCardActivity;
import com.belretra.baijinka.activity.BankCardManagementActivity;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.HotMoreListActivity;
import com.belretra.baijinka.activity.ICBCArticleActivity;
import com.belretra.baijinka.activity.ICBCServiceActivity;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.LocalStoreDetailListActivity;
import com.belretra.baijinka.activity.LocalStoreProductDetailActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.activity.LotteryActivity;
import com.belretra.baijinka.activity.LotteryRulesActivity;
import com.belretra.baijinka.activity.StoreDetailActivity;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.ICBCButtonAdapter;
import com.belretra.baijinka.adapter.NewGrideAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.constants.PagerTransformPipe;
import com.belretra.baijinka.net.presenter.BannerPresenter;
import com.belretra.baijinka.net.presenter.HotPresenter;
import com.belretra.baijinka.net.presenter.ICBCButtonPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.presenter.UserCreditCardPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.BannerDetailResponse;
import com.belretra.baijinka.net.response.BannerListResponse;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.belretra.baijinka.net.response.ICBCButtonListResponseBean;
import com.belretra.baijinka.net.response.ICBCButtonResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardListResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;
import com.belretra.baijinka.net.view.BannerView;
import com.belretra.baijinka.net.view.HotView;
import com.belretra.baijinka.net.view.ICBCButtonView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.net.view.UserCreditCardView;
import com.belretra.baijinka.util.App;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.DraggableGridViewPager;
import com.belretra.baijinka.util.GridViewInScroll;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.ImageCycleView;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.RoundImageView;
import com.belretra.baijinka.util.StringUtils;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndexFragment extends Fragment implements BannerView, ICBCButtonView, HotView, UserCreditCardView, SwipeRefreshLayout.OnRefreshListener, StatisticView {

    /**
     * Request code passed to ActivityCompat.requestPermissions when the call dialog needs the
     * CALL_PHONE permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private RelativeLayout mRlICBCButtonOne;
    private RelativeLayout mRlICBCButtonTwo;
    private RelativeLayout mRlICBCButtonthree;
    private RelativeLayout mRlICBCServiceMore;
    private RoundImageView mIvICBCButtonOne;
    private RoundImageView mIvICBCButtonTwo;
    private RoundImageView mIvICBCButtonthree;
    private TextView mTvICBCButtonOne;
    private TextView mTvICBCButtonTwo;
    private TextView mTvICBCButtonThree;
    private BannerPresenter mBannerP;
    private StatisticPresenter statisticPresenter;
    private UserCreditCardPresenter cardPresenter;
    private ICBCButtonPresenter mICBCP;
    private HotPresenter mHotP;
    private IOUtil ioUtil;
    /**
     * A single Gson instance serves every cache read, cache write and cache-versus-server JSON
     * comparison in this fragment.
     */
    private Gson gson = new Gson();
    View rootView;
    public SwipeRefreshLayout indexSwipeRefresh;
    /**
     * Banner image URLs, fed to mAdView in the same order as bannerList, so a clicked carousel
     * position indexes both lists alike.
     */
    private List<String> mImageUrl = null;
    /**
     * Banner ids gathered beside mImageUrl, one per banner. The loaders append to it without
     * clearing it first.
     */
    private List<Integer> adid = null;
    private ImageCycleView mAdView;
    private GridViewInScroll newGridView;
    private DraggableGridViewPager mDraggableGridViewPager;
    private LinearLayout hotOneAndTwo;
    /**
     * Backing list for banner clicks. bannerEvent reads it at the carousel position, so it is
     * replaced whenever the carousel's images are.
     */
    private List<BannerDetailResponse> bannerList;
    /**
     * Shared with mAdapter through its constructor and reLoadList. The three fixed shortcuts and
     * the draggable grid both read from it.
     */
    private List<ICBCButtonResponseBean> icbcList;
    private ICBCButtonAdapter mAdapter;
    /**
     * True while the draggable grid is expanded. It is toggled only by a tap on grid position 4,
     * and it starts false to match the hideItems call in initValue.
     */
    private boolean isShowing = false;
    private NewGrideAdapter adapter;
    /**
     * Set at the end of onCreateView so setUserVisibleHint does not touch mAdView before the view
     * exists.
     */
    private boolean viewIsLoaded = false;
    /**
     * Hot items used for tile clicks. Tile taps pass indexes 0 to 2 into HotAndNewEvent, which
     * checks them against this list's size.
     */
    private List<HotAndNewResponseBean> hotModelList;
    /**
     * Copy of the new items used to resolve grid clicks. It is filled together with newList, which
     * backs the grid's adapter.
     */
    private List<HotAndNewResponseBean> newModelList;
    //Hot And New
    private RelativeLayout hotOne;
    private RelativeLayout hotTwo;
    private RelativeLayout hotThree;
    private ImageView hotOneImg;
    private ImageView hotTwoImg;
    private ImageView hotThreeImg;
    private TextView hotOneTitle;
    private TextView hotOneSubtitle;
    private TextView hotTwoTitle;
    private TextView hotTwoSubtitle;
    private TextView hotThreeTitle;
    private TextView hotThreeContent;
    private TextView requireMore;
    /**
     * Backing list of the NewGrideAdapter, so it is refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<HotAndNewResponseBean> newList;
    /**
     * Shown once at the end of initValue. Each of the banner, hot, new and button callbacks
     * dismisses it, so the first reply to arrive closes it.
     */
    private LoadingDialogFragment mLoadingF;

    /**
     * Carousel callbacks: a tap reports the page position to bannerEvent, and each image is loaded
     * through the universal image loader.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            PLog.e(getClass(), "position=" + String.valueOf(position));
            // The position is the carousel index, which matches bannerList because both are built
            // from the same response list.
            bannerEvent(position);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_index, container, false);
        // getExtra must run first because the listeners and caches use ioUtil and
        // statisticPresenter. initICBCButtonListener must run before initValue because
        // loadICBCCache writes into the shortcut views it looks up.
        getExtra();
        initView();
        initICBCButtonListener();
        initValue();
        // The banner gets focus so the page opens scrolled to the top rather than on a focusable
        // view lower down.
        setFocusOnToppestView();
        viewIsLoaded = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may call this before onCreateView. The viewIsLoaded check keeps
        // setFocusOnToppestView from reaching a null mAdView.
        if (isVisibleToUser && viewIsLoaded) {
            setFocusOnToppestView();
        }
    }

    /***
     * Purpose: set focus on the toppest view in every view-pager page
     */
    private void setFocusOnToppestView() {
        // setFocusable must be set first, because requestFocus has no effect on a view that is not
        // focusable.
        mAdView.setFocusable(true);
        mAdView.requestFocus();
    }

    private void initICBCButtonListener() {

        mRlICBCButtonOne = (RelativeLayout) rootView.findViewById(R.id.index_icbc_btn_one_rl);
        mRlICBCButtonTwo = (RelativeLayout) rootView.findViewById(R.id.index_icbc_btn_two_rl);
        mRlICBCButtonthree = (RelativeLayout) rootView.findViewById(R.id.index_icbc_btn_three_rl);
        mIvICBCButtonOne = (RoundImageView) rootView.findViewById(R.id.index_icbc_btn_one);
        mIvICBCButtonTwo = (RoundImageView) rootView.findViewById(R.id.index_icbc_btn_two);
        mIvICBCButtonthree = (RoundImageView) rootView.findViewById(R.id.index_icbc_btn_three);
        mTvICBCButtonOne = (TextView) rootView.findViewById(R.id.index_icbc_btn_one_tv);
        mTvICBCButtonTwo = (TextView) rootView.findViewById(R.id.index_icbc_btn_two_tv);
        mTvICBCButtonThree = (TextView) rootView.findViewById(R.id.index_icbc_btn_three_tv);

        // The three shortcuts read icbcList at indexes 0 to 2 when tapped. The seven placeholders
        // added in initValue keep these in range before any data arrives, and a list of fewer than
        // three from the server is neither cached nor shown.
        mRlICBCButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickICBCButton(icbcList.get(0).getButtonId());
                PagerTransformPipe pp = new PagerTransformPipe();
                int result = pp.ICBCButtonPipe(0, icbcList, getActivity());
                // ICBCButtonPipe returns 998 for the entry that should open the phone dialog. For
                // any other result, the navigation is left to the pipe.
                if (result == 998) {
                    callVip();
                }
            }
        });
        mRlICBCButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickICBCButton(icbcList.get(1).getButtonId());
                PagerTransformPipe pp = new PagerTransformPipe();
                int result = pp.ICBCButtonPipe(1, icbcList, getActivity());
                if (result == 998) {
                    callVip();
                }
            }
        });
        mRlICBCButtonthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickICBCButton(icbcList.get(2).getButtonId());
                PagerTransformPipe pp = new PagerTransformPipe();
                int result = pp.ICBCButtonPipe(2, icbcList, getActivity());
                if (result == 998) {
                    callVip();
                }
            }
        });
    }

    /**
     * Reports a shortcut tap as an access statistic for the given button id. Unlike bannerEvent,
     * it always sends the stored token, whether or not the user is logged in.
     */
    public void clickICBCButton(long id) {
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setToken(ioUtil.getToken());
        requestBean.setType(Constants.TYPE_ICBC_BUTTON);
        requestBean.setTypeId(id);
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        statisticPresenter.addOne(requestBean);
    }

    /**
     * Sets up the cache accessor and the statistics presenter that every later tap handler and
     * loader depends on.
     */
    public void getExtra() {
        ioUtil = IOUtil.getInstance(getActivity());
        statisticPresenter = new StatisticPresenter(this);
    }

    /**
     * Looks up the banner, grid, hot and new views, creates the presenters, and creates the shared
     * lists empty so the cache loaders and callbacks can clear and refill them.
     */
    private void initView() {
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        mAdView = (ImageCycleView) rootView.findViewById(R.id.ad_view);
        mAdView.setImageCycleViewPageListener(imageCycleViewPageListener);
        mDraggableGridViewPager = (DraggableGridViewPager) rootView.findViewById(R.id.draggable_grid_view_pager);
        // These lists must exist before initValue, which adds placeholders to icbcList and hands
        // newList to its adapter.
        icbcList = new ArrayList<>();
        newList = new ArrayList<>();
        mBannerP = new BannerPresenter(this);
        mHotP = new HotPresenter(this);
        mICBCP = new ICBCButtonPresenter(this);
        cardPresenter = new UserCreditCardPresenter(this);
        mImageUrl = new LinkedList<String>();
        adid = new LinkedList<Integer>();
        bannerList = new ArrayList<>();
        hotModelList = new ArrayList<>();
        newModelList = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int tempWidth = dm.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // The banner frame is sized to half the screen width. For example, a 1080 px wide screen
        // gives 1080 * 8 / 16 = 540 px.
        params.height = tempWidth * 8 / 16;
        frameLayout.setLayoutParams(params);

        hotOneAndTwo = (LinearLayout) rootView.findViewById(R.id.hot_one_two);
        hotOne = (RelativeLayout) rootView.findViewById(R.id.hot_one);
        hotTwo = (RelativeLayout) rootView.findViewById(R.id.hot_two);
        hotThree = (RelativeLayout) rootView.findViewById(R.id.hot_three);
        hotOneImg = (ImageView) rootView.findViewById(R.id.hot_one_img);
        hotTwoImg = (ImageView) rootView.findViewById(R.id.hot_two_img);
        hotThreeImg = (ImageView) rootView.findViewById(R.id.hot_three_img);
        hotOneTitle = (TextView) rootView.findViewById(R.id.hot_one_title);
        hotOneSubtitle = (TextView) rootView.findViewById(R.id.hot_one_subtitle);
        hotTwoTitle = (TextView) rootView.findViewById(R.id.hot_two_title);
        hotTwoSubtitle = (TextView) rootView.findViewById(R.id.hot_two_subtitle);
        hotThreeTitle = (TextView) rootView.findViewById(R.id.hot_three_title);
        hotThreeContent = (TextView) rootView.findViewById(R.id.hot_three_content);
        newGridView = (GridViewInScroll) rootView.findViewById(R.id.gridview);
        requireMore = (TextView) rootView.findViewById(R.id.require_more);
        LinearLayout.LayoutParams paramsOneAndTwo = (LinearLayout.LayoutParams) hotOneAndTwo.getLayoutParams();
        // The row of the first two hot tiles and the third tile are each half the screen width
        // tall. At 1080 px, 1080 * 15 / 30 = 540 px.
        paramsOneAndTwo.height = tempWidth * 15 / 30;
        hotOneAndTwo.setLayoutParams(paramsOneAndTwo);
        RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) hotThree.getLayoutParams();
        paramsThree.height = tempWidth * 15 / 30;
        hotThree.setLayoutParams(paramsThree);
        mRlICBCServiceMore = (RelativeLayout) rootView.findViewById(R.id.icbc_service_more);
    }

    private void initValue() {

        // Sets up pull-to-refresh, lays seven placeholder buttons into the draggable grid, wires
        // every tap handler, shows cached data, then starts the server requests.
        indexSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_index);
        indexSwipeRefresh.setColorSchemeResources(R.color.cadetblue, R.color.red, R.color.green, R.color.yellow);
        indexSwipeRefresh.setOnRefreshListener(this);

        //Add empty icbc data
        for (int i = 0; i < 7; i++) {
            ICBCButtonResponseBean ib = new ICBCButtonResponseBean();
            ib.setButtonPic("");
            ib.setButtonTitle("");
            icbcList.add(ib);
        }

        // The adapter receives icbcList itself, so clearing and refilling the list in the loaders
        // changes what the grid shows once reLoadList is called.
        mAdapter = new ICBCButtonAdapter(getActivity(), icbcList, R.layout.draggable_grid_item);
        mDraggableGridViewPager.setAdapter(mAdapter);

        mDraggableGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 4 is the expand or collapse toggle, not a button. While the grid is
                // expanded, pull-to-refresh is turned off and the grid height is animated to fit
                // the rows.
                if (position == 4) {
                    if (isShowing) {
                        mAdapter.hideItems();
                        isShowing = false;
                        indexSwipeRefresh.setEnabled(true);
                        setGridViewHeight(mDraggableGridViewPager, false);
                    } else {
                        mAdapter.showItems();
                        isShowing = true;
                        indexSwipeRefresh.setEnabled(false);
                        setGridViewHeight(mDraggableGridViewPager, true);
                    }
                } else {
                    // Other cells dispatch on the item's pickId: 998 opens the call dialog, 999
                    // opens card binding or login, and 888 opens the article screen. Every other
                    // pickId goes through the card checks below.
                    if (mAdapter.getItem(position).getPickId() == 998) {
                        callVip();
                    } else if (mAdapter.getItem(position).getPickId() == 999) {
                        // The login flag is stored as the string "true", so any other value,
                        // including an empty one, is treated as logged out and sends the user to
                        // LoginActivity.
                        if (ioUtil.getLoginStatus().equals("true")) {
                            Intent gotoCard = new Intent();
                            gotoCard.setClass(getActivity(), BandCreditCardActivity.class);
                            gotoCard.putExtra("pickId", mAdapter.getItem(position).getPickId());
                            gotoCard.putExtra("pickName", mAdapter.getItem(position).getButtonTitle());
                            startActivity(gotoCard);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else if (mAdapter.getItem(position).getPickId() == 888) {
                        Intent ICBCServiceIntent = new Intent();
                        ICBCServiceIntent.setClass(getActivity(), ICBCArticleActivity.class);
                        startActivity(ICBCServiceIntent);
                    } else {
                        Intent gotoCard;
                        if (IOUtil.getInstance(getActivity()).getLoginStatus().equals("true")) {
                            // An empty stored card number sends the user to card management in
                            // choose mode, carrying the tapped pickId and title so the flow can
                            // continue after a card is picked.
                            if (ioUtil.getCardNumber().equals("")) {
                                gotoCard = new Intent();
                                gotoCard.setClass(getActivity(), BankCardManagementActivity.class);
                                gotoCard.putExtra("pickId", mAdapter.getItem(position).getPickId());
                                gotoCard.putExtra("pickName", mAdapter.getItem(position).getButtonTitle());
                                gotoCard.putExtra("isChooseCard", true);
                                startActivity(gotoCard);
                            } else {
                                PLog.e(getClass(), "airport subscribe pickid = " + mAdapter.getItem(position).getPickId() + " \n" + "name = " + mAdapter.getItem(position).getButtonTitle());
                                // pickId 11 goes straight to BandCreditCardActivity only when the
                                // stored card type is "1". Otherwise it opens card management with
                                // the extra BJKonly flag. All other pickIds go straight to binding
                                // with the stored card number.
                                if (mAdapter.getItem(position).getPickId() == 11) {
                                    if (ioUtil.getCardType().equals("1")) {
                                        Intent gotoCardIntent = new Intent();
                                        gotoCardIntent.setClass(getActivity(), BandCreditCardActivity.class);
                                        gotoCardIntent.putExtra("pickId", mAdapter.getItem(position).getPickId());
                                        gotoCardIntent.putExtra("pickName", mAdapter.getItem(position).getButtonTitle());
                                        gotoCardIntent.putExtra("cardNumber", ioUtil.getCardNumber());
                                        startActivity(gotoCardIntent);
                                    } else {
                                        gotoCard = new Intent();
                                        gotoCard.setClass(getActivity(), BankCardManagementActivity.class);
                                        gotoCard.putExtra("pickId", mAdapter.getItem(position).getPickId());
                                        gotoCard.putExtra("pickName", mAdapter.getItem(position).getButtonTitle());
                                        gotoCard.putExtra("isChooseCard", true);
                                        gotoCard.putExtra("BJKonly", true);
                                        startActivity(gotoCard);
                                    }
                                } else {
                                    Intent gotoCardIntent = new Intent();
                                    gotoCardIntent.setClass(getActivity(), BandCreditCardActivity.class);
                                    gotoCardIntent.putExtra("pickId", mAdapter.getItem(position).getPickId());
                                    gotoCardIntent.putExtra("pickName", mAdapter.getItem(position).getButtonTitle());
                                    gotoCardIntent.putExtra("cardNumber", ioUtil.getCardNumber());
                                    startActivity(gotoCardIntent);
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Returning true consumes the long press, so no separate click follows it. Any dragging is
        // left to DraggableGridViewPager itself.
        mDraggableGridViewPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                return true;
            }
        });
        // A drag swaps the two items in the adapter, redraws, and saves the new order with
        // saveICBC. This is a separate entry from the getOriginICBC one that loadICBCCache reads
        // and that getICBCButtonListResult compares against.
        mDraggableGridViewPager.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                indexSwipeRefresh.setEnabled(false);
                mAdapter.swapItem(oldIndex, newIndex);
                mAdapter.notifyDataSetChanged();
                IOUtil.getInstance(getActivity()).saveICBC(gson.toJson(mAdapter.getContentList()));
            }
        });
        // The grid starts collapsed, which matches isShowing starting false.
        mAdapter.hideItems();

        mRlICBCServiceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ICBCServiceActivity.class);
                // SINGLE_TOP keeps a second tap from stacking another copy of the service screen
                // when it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        adapter = new NewGrideAdapter(getActivity(), newList);
        newGridView.setAdapter(adapter);
        newGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Clicks resolve against newModelList rather than the adapter's newList. Both are
                // filled from the same data in loadHANCache and getNewResult.
                HotAndNewEvent(position, newModelList);
            }
        });
        hotOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotAndNewEvent(0, hotModelList);
            }
        });
        hotTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotAndNewEvent(1, hotModelList);
            }
        });
        hotThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotAndNewEvent(2, hotModelList);
            }
        });
        requireMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HotMoreListActivity.class);
                startActivity(intent);
            }
        });
        //Show cached data
        loadAdsCache();
        // Cached data is shown before the requests are sent, so the screen has content while the
        // network calls are in flight. Each cache loader does nothing when its cache entry is
        // empty.
        loadICBCCache();
        loadHANCache();
        //Get server data
        mBannerP.getBannerList(0);
        mHotP.getHot();
        mHotP.getNew();
        mICBCP.getICBCButtonList();
        mLoadingF = new LoadingDialogFragment();
        // The dialog is shown through the activity's framework FragmentManager, not this support
        // fragment's child manager.
        mLoadingF.show(getActivity().getFragmentManager(), "加载中");
    }

    /**
     * Shows a non-cancelable confirm dialog for the service phone line. Confirming places the call
     * directly with ACTION_CALL when CALL_PHONE is already granted.
     */
    private void callVip() {
        Dialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("拨打 400-123-4567 ")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the permission is missing, only the permission request is made in
                        // this branch, and no call intent is started on this tap.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        } else {

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + "4001234567");
                            intent.setData(data);
                            startActivity(intent);
                        }

                    }
                }).setCancelable(false).create();
        alertDialog.show();
    }

    /**
     * Animates the draggable grid between its collapsed height of 68 dp and one 68 dp row per full
     * five items plus 68 dp. With the seven placeholders, 7 / 5 = 1, so the expanded height is 68
     * + 68 = 136 dp.
     */
    private void setGridViewHeight(View view, boolean down) {
        int start;
        int stop;
        if (down) {
            start = 68;
            stop = icbcList.size() / 5 * 68 + 68;
        } else {
            start = icbcList.size() / 5 * 68 + 68;
            stop = 68;
        }
        // The animator only supplies timing. The listener computes heights from elapsed play time,
        // not from the animated value.
        ValueAnimator toDestAnim = ValueAnimator.ofInt(0);
        toDestAnim.setDuration(500);
        toDestAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        toDestAnim.start();
        final int i = start;
        final int i1 = stop;
        toDestAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Height grows linearly with elapsed time. For example, expanding with seven items
                // at 250 ms of 500 gives 68 + (68 * 250) / 500 = 102 dp, which is then converted
                // to pixels.
                int height = i + (int) (((i1 - i) * animation.getCurrentPlayTime()) / animation.getDuration());
                // The width of -1 is MATCH_PARENT, so only the height changes between frames.
                LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(getActivity(), height));
                view.setLayoutParams(imgvwDimens);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once and the loading dialog is not shown again. The four
        // requests are re-sent, and each callback updates its section only if the data changed.
        indexSwipeRefresh.setRefreshing(false);
        mBannerP.getBannerList(0);
        mHotP.getHot();
        mHotP.getNew();
        mICBCP.getICBCButtonList();
    }

    /***
     * Purpose: banner click event
     * @param position
     */
    private void bannerEvent(int position) {
        BannerDetailResponse currentBanner = bannerList.get(position);
        StatisticRequestBean requestBean = new StatisticRequestBean();
        // The token is attached only for a logged-in user, so anonymous taps are still counted but
        // without a token.
        if (ioUtil.getLoginStatus().equals("true")) {
            requestBean.setToken(ioUtil.getToken());
        }
        requestBean.setType(Constants.TYPE_BANNER);
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        requestBean.setTypeId(currentBanner.getBannerId());
        statisticPresenter.addOne(requestBean);
        int type = currentBanner.getType();
        long itemId = currentBanner.getItemId();
        Intent intent = new Intent();
        switch (type) {
            case 0:
                break;
            case 1://活动详情页
                intent.putExtra("activityId", itemId);
                intent.setClass(getActivity(), ActivityDetailActivity.class);
                startActivity(intent);
                break;
            case 2://生活详情页
                intent.putExtra("lifeID", itemId);
                intent.setClass(getActivity(), LifeDetailActivity.class);
                startActivity(intent);
                break;
            case 3://商品详情页
                intent.putExtra("goodId", itemId);
                intent.setClass(getActivity(), GoodDetailActivity.class);
                startActivity(intent);
                break;
            case 4://抽奖
                intent.setClass(getActivity(), LotteryActivity.class);
                startActivity(intent);
                break;
            case 5://商家详情页
                intent.putExtra("serviceId", itemId);
                intent.setClass(getActivity(), StoreDetailActivity.class);
                startActivity(intent);
                break;
            case 6:
                // A type 6 banner whose URL Validator.searchStrings matches against "prizeIndex"
                // starts the card check instead of a web page. A logged-in user triggers
                // getCreditCardList, whose reply lands in getCreditCardListResult.
                if (Validator.searchStrings(currentBanner.getBannerUrl(), "prizeIndex")) {
                    if (IOUtil.getInstance(getActivity()).getLoginStatus().equals("true")) {
                        cardPresenter.getCreditCardList(ioUtil.getToken(), 1);
                    } else {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    }
                } else {
                    intent.putExtra("url", currentBanner.getBannerUrl());
                    intent.setClass(getActivity(), WebviewActivity.class);
                    startActivity(intent);
                }
                break;
            case 7:
            case 8:
            case 9://文章详情页
                Intent articleIntent = new Intent(getActivity(),
                        ArticleDetailActivity.class);
                articleIntent.putExtra("articleId", itemId);
                articleIntent.putExtra("articleType", type);
                startActivity(articleIntent);
                break;
            // Type 12 hands the URL, picture and title to LotteryActivity, while type 4 opens it
            // with no extras.
            case 12:
                intent.putExtra("type", type);
                intent.putExtra("url", currentBanner.getBannerUrl());
                intent.putExtra("pic", currentBanner.getBannerPic());
                intent.putExtra("title", currentBanner.getBannerTitle());
                intent.setClass(getActivity(), LotteryActivity.class);
                startActivity(intent);
                break;
            // Types 16 and 17 pass itemId under the key "id", unlike the earlier cases, which use
            // screen-specific keys.
            case 16:
                intent.setClass(getActivity(), LocalStoreDetailListActivity.class);
                intent.putExtra("id", itemId);
                startActivity(intent);
                break;
            case 17:
                intent.setClass(getActivity(), LocalStoreProductDetailActivity.class);
                intent.putExtra("id", itemId);
                startActivity(intent);
                break;
        }

    }

    /**
     * Opens the screen for a hot or new item using the same type codes as bannerEvent, with fewer
     * cases: types 6, 12, 16 and 17 do nothing here. Nothing is reported to statistics.
     */
    private void HotAndNewEvent(int position, List<HotAndNewResponseBean> hanlist) {
        // The position is checked against the list size first. Fewer than three hot items may be
        // cached or loaded when a hot tile is tapped.
        if (position < hanlist.size() && hanlist.get(position) != null) {
            HotAndNewResponseBean currentHan = hanlist.get(position);
            int type = currentHan.getType();
            long itemId = currentHan.getItemId();
            Intent intent = new Intent();
            switch (type) {
                case 0:
                    break;
                case 1://活动详情页
                    intent.putExtra("activityId", itemId);
                    intent.setClass(getActivity(), ActivityDetailActivity.class);
                    startActivity(intent);
                    break;
                case 2://生活详情页
                    intent.putExtra("lifeID", itemId);
                    intent.setClass(getActivity(), LifeDetailActivity.class);
                    startActivity(intent);
                    break;
                case 3://商品详情页
                    intent.putExtra("goodId", itemId);
                    intent.setClass(getActivity(), GoodDetailActivity.class);
                    startActivity(intent);
                    break;
                case 4://抽奖
                    Intent lotteryIntent = new Intent();
                    lotteryIntent.setClass(getActivity(), LotteryActivity.class);
                    startActivity(lotteryIntent);
                    break;
                case 5://商家详情页

                    intent.putExtra("serviceId", itemId);
                    intent.setClass(getActivity(), StoreDetailActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                case 8:
                case 9://文章详情页
                    Intent articleIntent = new Intent(getActivity(),
                            ArticleDetailActivity.class);
                    articleIntent.putExtra("articleId", itemId);
                    articleIntent.putExtra("articleType", type);
                    startActivity(articleIntent);
                    break;
            }
        }
    }

    /**
     * An empty string from getAd means nothing has been cached yet, and the carousel is left
     * untouched. Otherwise the cached banner list is parsed and used to rebuild mImageUrl,
     * bannerList and the carousel.
     */
    private void loadAdsCache() {
        if (!IOUtil.getInstance(getActivity()).getAd().equals("")) {
            BannerListResponse banner = gson.fromJson(IOUtil.getInstance(getActivity()).getAd(), BannerListResponse.class);
            mImageUrl.clear();
            for (BannerDetailResponse ad : banner.getList()) {
                adid.add((int) ad.getBannerId());
                mImageUrl.add(ad.getBannerPic());
            }
            bannerList.clear();
            bannerList.addAll(banner.getList());
            // setImageResources is given the rebuilt URL list and the click listener together, so
            // carousel positions line up with the refilled bannerList.
            mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
        }
    }

    private void loadICBCCache() {
        // The cached button list is written only by getICBCButtonListResult, and only when there
        // are at least three items, so indexes 0 to 2 exist whenever this cache is non-empty.
        if (!IOUtil.getInstance(getActivity()).getOriginICBC().equals("")) {
            Type listType = new TypeToken<List<ICBCButtonResponseBean>>() {
            }.getType();
            List<ICBCButtonResponseBean> icbcs = gson.fromJson(IOUtil.getInstance(getActivity()).getOriginICBC(), listType);
            icbcList.clear();
            icbcList.addAll(icbcs);
            // reLoadList hands the refilled list to the grid adapter. The three fixed shortcuts
            // are then set directly from its first three entries.
            mAdapter.reLoadList(icbcList);
            mTvICBCButtonOne.setText(icbcList.get(0).getButtonTitle());
            mTvICBCButtonTwo.setText(icbcList.get(1).getButtonTitle());
            mTvICBCButtonThree.setText(icbcList.get(2).getButtonTitle());
            ImageLoader.getInstance().displayImage(icbcList.get(0).getButtonPic(), mIvICBCButtonOne);
            ImageLoader.getInstance().displayImage(icbcList.get(1).getButtonPic(), mIvICBCButtonTwo);
            ImageLoader.getInstance().displayImage(icbcList.get(2).getButtonPic(), mIvICBCButtonthree);
        }

    }

    /**
     * The hot cache is saved only by getHotResult when there are at least three items, which keeps
     * indexes 0 to 2 valid here. Tiles one and two use the small picture and tile three uses the
     * large one.
     */
    private void loadHANCache() {
        if (!IOUtil.getInstance(getActivity()).getHot().equals("")) {
            Type listType = new TypeToken<List<HotAndNewResponseBean>>() {
            }.getType();
            List<HotAndNewResponseBean> hans = gson.fromJson(IOUtil.getInstance(getActivity()).getHot(), listType);
            ImageLoader.getInstance().displayImage(hans.get(0).getMinPic(), hotOneImg);
            ImageLoader.getInstance().displayImage(hans.get(1).getMinPic(), hotTwoImg);
            ImageLoader.getInstance().displayImage(hans.get(2).getMaxPic(), hotThreeImg);
            hotOneTitle.setText(hans.get(0).getTitle());
            hotOneSubtitle.setText(hans.get(0).getSubtitle());
            hotTwoTitle.setText(hans.get(1).getTitle());
            hotTwoSubtitle.setText(hans.get(1).getSubtitle());
            hotThreeTitle.setText(hans.get(2).getTitle());
            // The HTML is stripped and &nbsp; entities are removed before showing the detail as
            // plain text.
            hotThreeContent.setText(StringUtils.deleteML(hans.get(2).getDetail()).replaceAll("&nbsp;", ""));
            hotModelList.clear();
            hotModelList.addAll(hans);
        }
        // The new cache fills both newList, which backs the grid adapter, and newModelList, which
        // resolves clicks on the grid.
        if (!IOUtil.getInstance(getActivity()).getNew().equals("")) {
            Type listType = new TypeToken<List<HotAndNewResponseBean>>() {
            }.getType();
            List<HotAndNewResponseBean> hans = gson.fromJson(IOUtil.getInstance(getActivity()).getNew(), listType);
            newList.clear();
            newList.addAll(hans);
            adapter.notifyDataSetChanged();
            newModelList.clear();
            newModelList.addAll(hans);
        }
    }

    @Override
    public void getBannerByIdResult(BannerDetailResponse result) {

    }

    @Override
    public void getBannerListResult(BannerListResponse result) {
        // Dismissed before anything else, so the dialog closes even when the banner data matches
        // the cache.
        mLoadingF.dismiss();
        mLoadingF.dismiss();
        // The fresh response is serialized and compared to the cached string. An identical list
        // leaves the carousel as it is, and a changed one is saved before the views are rebuilt.
        if (!IOUtil.getInstance(getActivity()).getAd().equals(gson.toJson(result))) {
            IOUtil.getInstance(getActivity()).saveAd(gson.toJson(result));
            mImageUrl.clear();
            for (BannerDetailResponse ad : result.getList()) {
                adid.add((int) ad.getBannerId());
                mImageUrl.add(ad.getBannerPic());
                // Any banner of type 4 stores its itemId in App.lotteryId. With several such
                // banners, the last one in the list wins.
                if (ad.getType() == 4) {
                    App.lotteryId = ad.getItemId();
                }
            }
            bannerList.clear();
            bannerList.addAll(result.getList());
            mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
        }
    }

    @Override
    public void getICBCButtonListResult(ICBCButtonListResponseBean result) {
        mLoadingF.dismiss();
        // A list of fewer than three buttons is neither cached nor shown, as the shortcuts read
        // indexes 0 to 2.
        if (result.getList().size() >= 3 && !IOUtil.getInstance(getActivity()).getOriginICBC().equals(gson.toJson(result.getList()))) {
            // The new list is cached before the views are rebuilt, so the next launch's
            // loadICBCCache shows this same list.
            IOUtil.getInstance(getActivity()).saveOriginICBC(gson.toJson(result.getList()));
            icbcList.clear();
            icbcList.addAll(result.getList());
            mAdapter.reLoadList(icbcList);
            mTvICBCButtonOne.setText(icbcList.get(0).getButtonTitle());
            mTvICBCButtonTwo.setText(icbcList.get(1).getButtonTitle());
            mTvICBCButtonThree.setText(icbcList.get(2).getButtonTitle());
            ImageLoader.getInstance().displayImage(icbcList.get(0).getButtonPic(), mIvICBCButtonOne);
            ImageLoader.getInstance().displayImage(icbcList.get(1).getButtonPic(), mIvICBCButtonTwo);
            ImageLoader.getInstance().displayImage(icbcList.get(2).getButtonPic(), mIvICBCButtonthree);
        }
    }

    @Override
    public void getICBCEncryptionResult(String result) {

    }

    @Override
    public void getICBCPrivateSubscribeResult(String result) {

    }

    /**
     * Updates the three hot tiles only when the reply has at least three items and differs from
     * the cached JSON. A shorter reply is neither cached nor shown.
     */
    @Override
    public void getHotResult(List<HotAndNewResponseBean> result) {
        mLoadingF.dismiss();
        // The log line reads indexes 0 and 1, so it is guarded by a size of at least two,
        // separately from the three-item check below.
        if (result != null && result.size() >= 2) {
            PLog.e(getClass(), "hot result = " + result.get(0).getMinPic() + "\n"
                    + result.get(1).getMinPic() + "\n");
        }
        if (!IOUtil.getInstance(getActivity()).getHot().equals(gson.toJson(result))) {
            if (result != null && result.size() >= 3) {

                IOUtil.getInstance(getActivity()).saveHot(gson.toJson(result));

                ImageLoader.getInstance().displayImage(result.get(0).getMinPic(), hotOneImg);
                ImageLoader.getInstance().displayImage(result.get(1).getMinPic(), hotTwoImg);
                ImageLoader.getInstance().displayImage(result.get(2).getMaxPic(), hotThreeImg);
                hotOneTitle.setText(result.get(0).getTitle());
                hotOneSubtitle.setText(result.get(0).getSubtitle());
                hotTwoTitle.setText(result.get(1).getTitle());
                hotTwoSubtitle.setText(result.get(1).getSubtitle());
                hotThreeTitle.setText(result.get(2).getTitle());
                hotThreeContent.setText(StringUtils.deleteML(result.get(2).getDetail()).replaceAll("&nbsp;", ""));
                hotModelList.clear();
                hotModelList.addAll(result);
            }
        }
    }

    /**
     * Unlike the hot reply, this one has no size check. Any reply that differs from the cache is
     * saved, then copied into both newList and newModelList.
     */
    @Override
    public void getNewResult(List<HotAndNewResponseBean> result) {
        mLoadingF.dismiss();
        if (!IOUtil.getInstance(getActivity()).getNew().equals(gson.toJson(result))) {
            IOUtil.getInstance(getActivity()).saveNew(gson.toJson(result));

            newList.clear();
            newList.addAll(result);
            adapter.notifyDataSetChanged();
            newModelList.clear();
            newModelList.addAll(result);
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

    /**
     * Reply to the card list request made by a type 6 banner tap in bannerEvent.
     */
    @Override
    public void getCreditCardListResult(UserCreditCardListResponseBean result) {
        if (result != null) {
            // No cards opens card binding with pickId 0. Having at least one card opens the
            // lottery's rules, whose confirm opens the lottery.
            int cardCount = result.getList().size();
            if (cardCount == 0) {
                Intent addCardIntent = new Intent();
                addCardIntent.setClass(getActivity(), BandCreditCardActivity.class);
                addCardIntent.putExtra("pickId", 0);
                addCardIntent.putExtra("noneCard", false);
                startActivity(addCardIntent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LotteryRulesActivity.class);
                intent.putExtra("cardCount", cardCount);
                startActivity(intent);
            }
        }
    }

    /**
     * Pull-to-refresh is disabled whenever the carousel reports a nonzero page offset and
     * re-enabled at zero, so a sideways swipe on the banner is not read as a pull.
     */
    private ImageCycleView.ImageCycleViewPageListener imageCycleViewPageListener = new ImageCycleView.ImageCycleViewPageListener() {
        @Override
        public void change(float position) {
            if (position != 0) {
                indexSwipeRefresh.setEnabled(false);
            } else {
                indexSwipeRefresh.setEnabled(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止自动翻页
        mAdView.pushImageCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开始自动翻页
        mAdView.startImageCycle();
        // Page start and end are paired across onResume and onPause, so MobclickAgent times how
        // long this screen is visible.
        MobclickAgent.onPageStart("IndexFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止自动翻页
        mAdView.pushImageCycle();
        MobclickAgent.onPageEnd("IndexFragment");
    }

    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }
}
