/*
 * Lists the user's digital coupons fetched from the presenter with the stored token and page 1,
 * with pull-to-refresh fetching them again. onCreateView calls getExtra, initView, setListener and
 * getData in order, since the adapter must exist before initView binds it and the views must exist
 * before listeners and the reply use them. Tapping a coupon opens a web page whose URL is built
 * from the token, the coupon's ticket code, 0 and the coupon id. An empty reply shows a
 * placeholder whose button closes the host activity.
 */
package com.belretra.baijinka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.WebviewActivity;
import com.belretra.baijinka.adapter.DigitalCouponAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.DigitalCouponPresenter;
import com.belretra.baijinka.net.response.DigitalCouponResponseBean;
import com.belretra.baijinka.net.view.DigitalCouponView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyAuthorityDigitalFragment extends Fragment implements DigitalCouponView{
    private View rootView;
    private RefreshLayout mRefreshLayout;
    private ListView mListView;
    private DigitalCouponAdapter mAdapter;
    private DigitalCouponPresenter mPresenter;
    private IOUtil ioUtil;
    /**
     * The list the adapter was built with, so replies are copied into it rather than replacing the
     * reference.
     */
    private List<DigitalCouponResponseBean> mList;
    private RelativeLayout nothingView;
    private TextView nothingGoing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_authority_digital_coupon,container,false);
        getExtra();
        initView();
        setListener();
        getData();
        return rootView;
    }
    private void getExtra(){
        // Creates the presenter, list, adapter and IOUtil handle, and must run before initView
        // sets the adapter.
        mPresenter = new DigitalCouponPresenter(this);
        mList = new ArrayList<DigitalCouponResponseBean>();
        mAdapter = new DigitalCouponAdapter(getActivity(),mList);
        ioUtil = IOUtil.getInstance(getActivity());
    }
    private void initView(){
        mRefreshLayout = (RefreshLayout)rootView.findViewById(R.id.my_authority_digital_rfl);
        mListView = (ListView)rootView.findViewById(R.id.my_authority_digital_lv);
        nothingView = (RelativeLayout)rootView.findViewById(R.id.my_authority_digital_activity_nothing_rl);
        nothingGoing = (TextView)rootView.findViewById(R.id.my_authority_digital_activity_nothing_tv_confirm);
        mListView.setAdapter(mAdapter);
        // The placeholder is hidden until a reply arrives with no coupons.
        nothingView.setVisibility(View.GONE);
        // Two views inflated from the same layout are added as header and footer, so coupon rows run from
        // position 1 to mList.size().
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_bottom_view, null);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.list_head_bottom_view, null);
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);

    }
    private void setListener(){

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header and footer rows have no coupon behind them
                if(position < 1 || position > mList.size()){
                    return;
                }
                // With no stored token, a notice is shown and the host activity is closed instead
                // of opening a page.
                if(ioUtil.getToken().equals("")){
                    Toast.makeText(getActivity(),"登录信息已经失效，请重新登录",Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }else {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(),WebviewActivity.class);
                    // Subtracts one for the header, so position 2 reads adapter item 1 for both
                    // the ticket code and the id.
                    intent.putExtra("url", Constants.getDigitalCouponUrl(ioUtil.getToken(), mAdapter.getItem(position-1).getTicketCode(), 0, mAdapter.getItem(position-1).getId()));
                    startActivity(intent);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the same page-1 fetch as the first load, so the reply replaces the whole
                // list.
                getData();
            }
        });

        nothingGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


    }
    private void getData(){
        // Always asks for page 1, and the reply comes back through getDigitalCouponList.
        mPresenter.getDigitalCouponlist(ioUtil.getToken(),1);
    }
    @Override
    public void getDigitalCouponList(List<DigitalCouponResponseBean> result) {
        // Both the load-more and refresh indicators stop on every reply, including a null one.
        mRefreshLayout.setLoading(false);
        mRefreshLayout.setRefreshing(false);
        if (result != null) {
            // An empty reply shows the placeholder but does not clear the list, so rows from an
            // earlier load stay in the adapter.
            if(result.size()==0){
                nothingView.setVisibility(View.VISIBLE);
            }else {
                nothingView.setVisibility(View.GONE);
                mList.clear();
                mList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Plain holder for a token, ticket id, status and ticket code, with a getter and setter for
     * each.
     */
    class DigitalCouponTransBean{
        private String token;
        private long ticketId;
        private int status;
        private String ticketCode;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTicketId() {
            return ticketId;
        }

        public void setTicketId(long ticketId) {
            this.ticketId = ticketId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTicketCode() {
            return ticketCode;
        }

        public void setTicketCode(String ticketCode) {
            this.ticketCode = ticketCode;
        }
    }

}
