/*
 * Shows one merchant fetched by id, with collect, share and a pay button. onCreate sends the fetch
 * and an access statistic. getServiceByIdResult fills the views and puts the HTML detail in a
 * WebViewFragment, and that fragment reports its height back through sendHeight to resize the
 * container. Collection state lives in isCollection and currentCollectionId. Only the status
 * reply, requested on each resume and after a successful add, sets the flag to true, and a
 * successful delete clears it. The pay and share buttons do nothing until the merchant has loaded.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.fragment.WebViewFragment;
import com.belretra.baijinka.net.presenter.ServicePresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.presenter.UserCollectionPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.request.UserCollectionRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ServiceListResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;
import com.belretra.baijinka.net.view.ServiceView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.net.view.UserCollectionView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One merchant ("serviceId" = mallId): picture, discount, address and the HTML detail (in a
 * WebViewFragment), with collect (item type 5), share, and the "买单" button that opens
 * StorePayActivity to pay a bill at the merchant's discount.
 */
public class StoreDetailActivity extends BaseActivity implements ServiceView, UserCollectionView, StatisticView,
        WebViewFragment.WebViewHeightListener {
    /**
     * An intent without "serviceId" falls back to 0, and that id drives the fetch, the collection
     * calls, the statistics and the share link.
     */
    private long serviceId;
    /**
     * Stays null until a reply with data arrives; the pay and share handlers rely on that to do
     * nothing earlier.
     */
    private ServiceResponseBean bean;
    private ImageView mPic, collectIv;
    private TextView mTitleTv, mDiscountTv, mSubtitleTv, mAddressTv;
    private View mContentFl;
    private UserCollectionPresenter mCollectionPresenter;
    private StatisticPresenter mStatisticPresenter;
    /**
     * Reflects the last collection status reply. It starts false, so a tap before any reply tries
     * to add.
     */
    private boolean isCollection = false;
    /**
     * Only meaningful while isCollection is true; it is the id that a delete sends.
     */
    private long currentCollectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        serviceId = getIntent().getLongExtra("serviceId", 0);
        mCollectionPresenter = new UserCollectionPresenter(this);
        mStatisticPresenter = new StatisticPresenter(this);

        ((TextView) findViewById(R.id.title_bar_detail_title)).setText("商户详情");
        mPic = (ImageView) findViewById(R.id.store_detail_pic_iv);
        mTitleTv = (TextView) findViewById(R.id.store_detail_title_tv);
        mDiscountTv = (TextView) findViewById(R.id.store_detail_discount_tv);
        mSubtitleTv = (TextView) findViewById(R.id.store_detail_subtitle_tv);
        mAddressTv = (TextView) findViewById(R.id.store_detail_address_tv);
        mContentFl = findViewById(R.id.store_detail_content_fl);
        collectIv = (ImageView) findViewById(R.id.title_bar_activity_detail_collect_black_iv);
        setListener();

        // The presenter is created locally and delivers its reply to getServiceByIdResult on this
        // activity.
        new ServicePresenter(this).getServiceById(serviceId);
        addStatistic(Constants.OPERATE_ACCESS);
    }

    private void setListener() {
        findViewById(R.id.title_bar_detail_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.store_detail_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null)
                    return;
                // Login status is stored as the string "true"; any other value sends the user to
                // log in instead of paying.
                if (!ioUtil.getLoginStatus().equals("true")) {
                    startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(StoreDetailActivity.this, StorePayActivity.class);
                intent.putExtra("ServiceName", bean.getTitle());
                intent.putExtra("ServiceId", serviceId);
                // StorePayActivity receives the rate as a double. For example, "8折" gives 0.8 and
                // "10折" gives 1.0.
                intent.putExtra("discount", discountRate(bean.getDiscount()));
                startActivity(intent);
            }
        });
        findViewById(R.id.title_bar_detail_collect_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ioUtil.getLoginStatus().equals("true")) {
                    startActivity(new Intent(StoreDetailActivity.this, LoginActivity.class));
                    return;
                }
                // An already collected item is deleted by its collection id. Otherwise a new
                // collection of store type for this merchant is added.
                if (isCollection) {
                    mCollectionPresenter.deleteCollection(ioUtil.getToken(), currentCollectionId);
                } else {
                    UserCollectionRequestBean ub = new UserCollectionRequestBean();
                    ub.setItemId(serviceId);
                    ub.setItemType(Constants.TYPE_STORE);
                    mCollectionPresenter.addCollection(ioUtil.getToken(), ub);
                }
                // The collection statistic is sent on every logged-in tap, whether the add or the
                // delete later succeeds or not.
                addStatistic(Constants.OPERATE_COLLECTION);
            }
        });
        findViewById(R.id.title_bar_activity_detail_forward_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null)
                    return;
                share(bean.getTitle(), bean.getSubtitle(), Constants.getMallUrl(serviceId), bean.getPic());
                addStatistic(Constants.OPERATE_FORWARD);
            }
        });
    }

    /**
     * The merchant's discount text (e.g. "9.5折") as the rate StorePayActivity multiplies by
     * (0.95). A number up to 1 is taken as the rate itself; no number means no discount (1).
     */
    private double discountRate(String discount) {
        // Only the first number in the text is read. A null discount is treated like text with no
        // number.
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(discount == null ? "" : discount);
        if (!m.find())
            return 1;
        // movePointLeft keeps 8.8 -> 0.88 exact, where 8.8 / 10 would give 0.8800000000000001.
        BigDecimal d = new BigDecimal(m.group());
        // compareTo ignores scale, so "1" and "1.0" both stay 1. "0.9" is kept as 0.9, and "10"
        // moves to 1.0.
        return (d.compareTo(BigDecimal.ONE) > 0 ? d.movePointLeft(1) : d).doubleValue();
    }

    private void addStatistic(int subType) {
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setSubType(subType);
        requestBean.setToken(ioUtil.getToken());
        // Merchant statistics use the store item type with the merchant id, and subType tells
        // access, collect and forward apart.
        requestBean.setType(Constants.TYPE_STORE);
        requestBean.setTypeId(serviceId);
        mStatisticPresenter.addOne(requestBean);
    }

    @Override
    public void getServiceByIdResult(NormalResponseBean<ServiceResponseBean> result) {
        // A null reply or missing data leaves the views empty and bean null, so the pay and share
        // buttons stay inert.
        if (result == null || result.getData() == null)
            return;
        bean = result.getData();
        mTitleTv.setText(bean.getTitle());
        mDiscountTv.setText(bean.getDiscount());
        mSubtitleTv.setText(bean.getSubtitle());
        mAddressTv.setText("地址：" + bean.getAddress());
        ImageLoader.getInstance().displayImage(bean.getPic(), mPic);
        // Without detail HTML no fragment is added, and the container keeps its layout height.
        if (bean.getDetail() != null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("content", bean.getDetail());
            fragment.setArguments(args);
            // The reply can arrive after the activity has saved its state, and a plain commit
            // would throw IllegalStateException there. Allowing state loss avoids that.
            getSupportFragmentManager().beginTransaction().replace(R.id.store_detail_content_fl, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * WebViewFragment reports its page height (CSS px) a few times while images load; the
     * container follows it so the whole page scrolls with the rest of the screen.
     */
    @Override
    public void sendHeight(int height) {
        ViewGroup.LayoutParams lp = mContentFl.getLayoutParams();
        // The reported height in CSS px is scaled by the screen density to physical pixels. For
        // example, 1200 at density 3.0 gives a 3600 px container.
        lp.height = (int) (height * getResources().getDisplayMetrics().density);
        mContentFl.setLayoutParams(lp);
    }

    @Override
    public void getServiceListResult(NormalResponseBean<ServiceListResponseBean> result) {

    }

    @Override
    public void getCollectionStatusResult(UserCollectionStatusResponseBean result) {
        // 204 means collected; anything else shows the item as not collected.
        if (result != null && result.getCode() == 204) {
            isCollection = true;
            // Keeping the collect id is what lets a later tap delete this collection.
            currentCollectionId = result.getData().getCollectId();
            collectIv.setImageResource(R.drawable.white_back_collection_pressed);
        } else {
            isCollection = false;
            collectIv.setImageResource(R.mipmap.collect_gray);
        }
    }

    @Override
    public void getAddCollectionResult(NormalResponseBean result) {
        if (result != null && result.getCode() == 201) {
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            // A successful add doesn't set the flag directly. It asks for the status again,
            // because only the status reply carries the new collection id needed for a delete.
            mCollectionPresenter.getCollectionStatus(ioUtil.getToken(), serviceId, Constants.TYPE_STORE);
        }
    }

    @Override
    public void getDeleteCollectionResult(NormalResponseBean result) {
        // Only code 203 counts as removed, and the stored id is left as is because isCollection
        // now marks it unused.
        if (result != null && result.getCode() == 203) {
            isCollection = false;
            collectIv.setImageResource(R.mipmap.collect_gray);
            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getDeleteCollectionListResult(NormalResponseBean result) {

    }

    @Override
    public void getCollectionListResult(UserCollectionListResponseBean result) {

    }

    @Override
    public void addOneResult(NormalResponseBean result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // The status is refreshed on every resume, so returning from the login screen updates the
        // icon. When logged out no query is sent, and the icon and flag keep their current values.
        if (ioUtil.getLoginStatus().equals("true")) {
            mCollectionPresenter.getCollectionStatus(ioUtil.getToken(), serviceId, Constants.TYPE_STORE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
