/*
 * Shows the user's used or expired coupons (request type 1) in a pull-to-refresh list with
 * CouponListOverAdapter, reusing the unused-coupon layout and the same empty-state text and
 * button. onCreateView creates the data objects, finds the views, then attaches listeners. Loading
 * starts from a delayed task posted when the page becomes visible, or from refresh and load-more,
 * each going through getData to the presenter. getCouponListResult overwrites the list with what
 * the presenter returns and toggles the empty panel.
 */
package com.belretra.baijinka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.CouponListOverAdapter;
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

/**
 *优惠券(已失效)
 */
public class CouponUsedFragment extends Fragment implements CouponView {

    private Context mContext;
    private View rootView;
    /**
     * Same object handed to the adapter in getExtra, so it is refilled in place and never
     * reassigned.
     */
    private List<CouponDetailResponse> list;
    private CouponListOverAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private ListView mListView;
    private RelativeLayout nothingLayout;
    private CouponPresenter mCouponPresenter;
    private IOUtil ioUtil;
    /**
     * Captured once when the view is created; getData keeps sending this value even if the stored
     * token changes later.
     */
    private String accessToken;
    /**
     * getData does not pass this value, so each request asks for the list by token and type alone.
     */
    public int page = 1;
    private Handler handler = new Handler();
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            page = 1;
            getData();
        }
    };
    private TextView nothingBtn;
    private ImageView nothingPic;
    private TextView nothingTitle;
    private int size = 10;
    /**
     * Sent as the second argument of getCouponList; 1 selects the used or expired list.
     */
    private int type = 1; //0：未使用优惠券 1：已使用或已过期优惠券

    /**
     * A 300 ms delay before loading; becoming hidden first cancels the pending load, so no request
     * is sent for a page that is only passed over.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.postDelayed(LOAD_DATA, 300);
        } else {
            handler.removeCallbacks(LOAD_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the adapter from getExtra is needed by initView, and the views from
        // initView are needed by setListener.
        rootView = inflater.inflate(R.layout.fragment_coupon_unused,container,false);
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    private void getExtra() {
        mContext = getActivity();
        list = new ArrayList<>();
        mAdapter = new CouponListOverAdapter(mContext, list);
        ioUtil = IOUtil.getInstance(mContext);
        mCouponPresenter = new CouponPresenter(this);
        accessToken = ioUtil.getToken();
    }

    private void setListener() {
        // Load-more keeps page as it is and calls the same getData, so the answer replaces the
        // list instead of adding to it.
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
            }
        });

        nothingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                PLog.e(getClass(), "coupon url requested");
                // The token is read again here rather than taken from accessToken.
                intent.putExtra("url", Constants.getCouponAcceptUrl(ioUtil.getToken()));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.activty_coupon_rfl);
        mListView = (ListView) rootView.findViewById(R.id.activity_coupon_lv);
        mListView.setAdapter(mAdapter);

        nothingLayout = (RelativeLayout) rootView.findViewById(R.id.coupon_activity_nothing_rl);
        nothingBtn = (TextView) rootView.findViewById(R.id.coupon_activity_nothing_tv_confirm);
        nothingPic = (ImageView) rootView.findViewById(R.id.coupon_activity_nothing_iv);
        nothingTitle = (TextView) rootView.findViewById(R.id.coupon_activity_nothing_tv1);
        nothingPic.setImageResource(R.mipmap.nothing_coupon);
        nothingTitle.setText("您暂无任何优惠券");
        // Stays hidden until an empty, non-null result arrives.
        nothingLayout.setVisibility(View.GONE);
    }

    private void getData() {
        mCouponPresenter.getCouponList(accessToken, type);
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
        // Spinners stop first, even for a null result, which otherwise changes nothing on screen.
        // Example: an earlier list of 5 and a new result of 0 leaves an empty list with the empty
        // panel showing.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if(result != null) {
            list.clear();
            list.addAll(result);
            mAdapter.notifyDataSetChanged();

            if (list.size() == 0) {
                nothingLayout.setVisibility(View.VISIBLE);
            } else {
                nothingLayout.setVisibility(View.GONE);
            }
        }
    }

}
