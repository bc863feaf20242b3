/*
 * Lets the user pick one coupon to apply to a purchase and returns the choice to the calling
 * screen. The purchase amount arrives as an intent extra; getExtra builds the list, adapter and
 * presenter before initView attaches the adapter, and only then does getData ask the presenter for
 * coupons with the stored token. The presenter answers through getCouponListResult, which replaces
 * the list contents and toggles an empty-state panel. Tapping a coupon whose overPrice exceeds the
 * amount shows a toast; otherwise its discount and id go back with RESULT_OK.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.CouponListAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.CouponPresenter;
import com.belretra.baijinka.net.response.CouponDetailResponse;
import com.belretra.baijinka.net.view.CouponView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponChooseActivity extends BaseActivity implements CouponView{
    private CouponListAdapter mAdapter ;
    private RelativeLayout mReturn;
    private ListView mListView;
    private String accessToken;
    private CouponPresenter mCouponPresenter;
    private RefreshLayout refreshLayout;
    public int page = 1;
    private int size = 10;
    /**
     * Coupon category sent with every list request; it is never changed in this screen.
     */
    private int type = 0;
    private TextView mTitle;

    /**
     * Shared with mAdapter by reference, so updating it in place and calling notifyDataSetChanged
     * redraws the rows.
     */
    private ArrayList<CouponDetailResponse> list;
    /**
     * Purchase amount from the caller's amountPrice extra, 0 when the extra is absent; a coupon
     * can be chosen only if its overPrice does not exceed it.
     */
    private double amountPrice;

    private RelativeLayout nothingLayout;
    private TextView nothingBtn;
    private ImageView nothingPic;
    private TextView nothingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_choose);
        getExtra();
        initView();
        setListener();
        getData();
    }

    private void getExtra() {
        list = new ArrayList<CouponDetailResponse>();
        mAdapter = new CouponListAdapter(mContext,list);
        amountPrice = getIntent().getDoubleExtra("amountPrice",0);
        // The token read two lines below depends on ioUtil being set here.
        ioUtil = IOUtil.getInstance(mContext);
        mCouponPresenter = new CouponPresenter(this);
        accessToken = ioUtil.getToken();
    }

    private void setListener() {
        // Loading more at the bottom and pulling to refresh both end in the same full request, and
        // each response replaces the whole list rather than appending to it.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worked case: with amountPrice 80, a coupon whose overPrice is 100 is rejected
                // with a toast and the screen stays open, while one at exactly 80 passes because
                // the test is strictly greater than.
                if(mAdapter.getItem(position).getOverPrice()> amountPrice){
                    Toast.makeText(mContext, "该优惠券不符合使用条件，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result intent carries the discount under cut and the coupon id under
                // ticketId; finish returns it to the caller.
                Intent intent = new Intent();
                intent.putExtra("cut", mAdapter.getItem(position).getTicketPrice());
                intent.putExtra("ticketId", mAdapter.getItem(position).getTicketId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty-state button opens the same accept-coupon page as the floating button in
        // CouponActivity, with the token read at tap time.
        nothingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                PLog.e(getClass(),"coupon url requested");
                intent.putExtra("url",Constants.getCouponAcceptUrl(ioUtil.getToken()));
                startActivity(intent);
            }
        });
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.title);
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        refreshLayout = (RefreshLayout)findViewById(R.id.activty_coupon_rfl);
        mListView = (ListView) findViewById(R.id.activity_coupon_lv);
        mListView.setAdapter(mAdapter);
        mTitle.setText("选择优惠券");

        nothingLayout = (RelativeLayout) findViewById(R.id.coupon_activity_nothing_rl);
        nothingBtn = (TextView) findViewById(R.id.coupon_activity_nothing_tv_confirm);
        nothingPic = (ImageView) findViewById(R.id.coupon_activity_nothing_iv);
        nothingTitle = (TextView) findViewById(R.id.coupon_activity_nothing_tv1);
        nothingPic.setImageResource(R.mipmap.nothing_coupon);
        nothingTitle.setText("您暂无任何优惠券");
        // Hidden until a response arrives that holds no coupons.
        nothingLayout.setVisibility(View.GONE);
    }

    private void getData() {
        mCouponPresenter.getCouponList(accessToken,type);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void getCouponListResult(List<CouponDetailResponse> result) {
        // Both spinners stop first, so a null result still ends the loading and refresh indicators
        // while leaving the current rows and empty panel as they were.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if (result != null) {
            list.clear();
            list.addAll(result);
            mAdapter.notifyDataSetChanged();
            // An empty but non-null result clears the rows and shows the empty panel.
            if(list.size() == 0){
                nothingLayout.setVisibility(View.VISIBLE);
            }else{
                nothingLayout.setVisibility(View.GONE);
            }
        }
    }
}
