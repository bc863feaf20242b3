/*
 * Shows the signed-in user's bookings as a paged list that refreshes on pull-down and loads more
 * on reaching the end. The view is built in onCreateView, which reads the saved token, wires the
 * presenter, adapter and listeners, and then requests the first page. The presenter returns each
 * page through getApplyListResult, which replaces or extends the list shared with the adapter and
 * moves the page counter. Tapping a row sends that booking to the detail screen as JSON, and
 * onResume and onPause mark the page for Umeng analytics.
 */
package com.belretra.baijinka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ApplyInfoActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.adapter.MySubscribeAdapter;
import com.belretra.baijinka.net.presenter.UserApplyActivityPresenter;
import com.belretra.baijinka.net.response.ApplyNormalResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailListResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailResponseBean;
import com.belretra.baijinka.net.view.UserApplyActivityView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeFragment extends Fragment implements UserApplyActivityView {

    private View rootView;
    private Context mContext;
    private RefreshLayout mOrderListlayout;
    private ListView mOrderList;
    private RelativeLayout nothingLayout;
    private TextView nothingBtn;

    /**
     * Both values go with every list request. page counts from 1, is set back to 1 by
     * pull-to-refresh and is moved forward in getApplyListResult.
     */
    private int size = 10;
    private int page = 1;

    private MySubscribeAdapter mAdapter;
    /**
     * The adapter holds this same list object, so clearing or adding to it and then calling
     * notifyDataSetChanged is what updates the ListView.
     */
    private List<UserApplyDetailResponseBean> list;

    private IOUtil ioUtil;
    private String accessToken;
    private Gson gson = new Gson();

    private UserApplyActivityPresenter userApplyPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_subscribe, container, false);
        getExtra();
        initView();
        setListener();
        getData();
        return rootView;
    }

    private void getExtra() {
        mContext = getActivity();
        ioUtil = IOUtil.getInstance(mContext);

        // The token is read only once, when the view is created, and every later list request
        // reuses it.
        accessToken = ioUtil.getToken();
        userApplyPresenter = new UserApplyActivityPresenter(this);
        list = new ArrayList<>();
        mAdapter = new MySubscribeAdapter(mContext, list);
    }

    private void getData() {
        userApplyPresenter.getApplyList(accessToken, page, size);
    }

    private void initView() {
        mOrderListlayout       = (RefreshLayout) rootView.findViewById(R.id.subscribe_rfl);
        mOrderList             = (ListView)      rootView.findViewById(R.id.subscribe_lv);
        mOrderList.setAdapter(mAdapter);
        nothingLayout          = (RelativeLayout)    rootView.findViewById(R.id.subscribe_activity_nothing_rl);
        nothingBtn             = (TextView)      rootView.findViewById(R.id.subscribe_activity_nothing_tv_confirm);
        nothingLayout.setVisibility(View.GONE);
    }

    private void setListener() {
        mOrderListlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sets page back to 1 so that the result replaces the list rather
                // than being appended to it.
                page = 1;
                getData();
            }
        });
        mOrderListlayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests whatever page the last result left in page.
                getData();
            }
        });
        mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message ("you did not pay within the allowed time, the booking has been
                // cancelled") shows only for a priced, unpaid booking whose createTime is more
                // than 1800 behind DateUtils.getUnixStamp().
                if(mAdapter.getItem(position).getApplyPrice()!=0&&mAdapter.getItem(position).getIsPay()==0&&DateUtils.getUnixStamp()-mAdapter.getItem(position).getCreateTime()>1800){
                    Toast.makeText(mContext,"您没有在规定时间内付款，预约已经取消了",Toast.LENGTH_SHORT).show();
                }
                // The detail screen opens in every case, including the expired one, and receives
                // the whole item as Gson JSON under "json".
                Intent intent = new Intent(getActivity(), ApplyInfoActivity.class);
                intent.putExtra("json", gson.toJson(mAdapter.getItem(position)));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getCreateApplyResult(ApplyNormalResponseBean result) {

    }

    @Override
    public void getUpdateApplyResult(NormalResponseBean result) {

    }

    @Override
    public void getDeleteApplyResult(NormalResponseBean result) {

    }

    @Override
    public void getApplyByIdResult(UserApplyDetailResponseBean result) {

    }

    @Override
    public void getApplyListResult(UserApplyDetailListResponseBean result) {
        // Both spinners are stopped before the null check, so a null result still ends the refresh
        // or load and leaves the list unchanged.
        mOrderListlayout.setLoading(false);
        mOrderListlayout.setRefreshing(false);
        if (result != null) {
            if (page == 1) {
                list.clear();
                list.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                // page stays advanced only when getRowCount() is 11 or more. A rowCount of 8
                // leaves page at 1, and a rowCount of 25 leaves it at 2.
                page++;
                if (result.getRowCount() < 11) {
                    page--;
                }
                // An empty first page shows the placeholder, and its button opens MainActivity
                // with currentPage 1. The click listener is set again each time this happens.
                if(result.getList().size() == 0){
                    nothingLayout.setVisibility(View.VISIBLE);
                    nothingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MainActivity.class);
                            intent.putExtra("currentPage",1);
                            startActivity(intent);
                        }
                    });
                }else {
                    nothingLayout.setVisibility(View.GONE);
                }
            } else if (result.getList().size()!=0){
                list.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                page++;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are keyed by the simple class name, so each pair brackets one
        // visible period of this fragment.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
