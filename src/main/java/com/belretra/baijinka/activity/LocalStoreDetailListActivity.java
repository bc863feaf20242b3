/*
 * Lists the products of one local store page by page and keeps the title bar in step with the
 * store record. The store id and a first title come from the launching intent. getData asks for
 * the current product page and the store details together. The product callback replaces the list
 * on page 1 or appends later pages, and advances page after each accepted result. Pull-to-refresh
 * resets to page 1, while load-more reuses the already advanced page; tapping a row opens that
 * product's detail screen.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.LocalStoreProductAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.LocalStorePresenter;
import com.belretra.baijinka.net.presenter.LocalStoreProductPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.LocalStoreProductResponseBean;
import com.belretra.baijinka.net.response.LocalStoreResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductView;
import com.belretra.baijinka.net.view.LocalStoreView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalStoreDetailListActivity extends BaseActivity implements LocalStoreProductView, LocalStoreView, StatisticView {
    private RelativeLayout mReturn;
    private TextView mTitle;
    private RefreshLayout mRefreshPanel;
    private ListView mListViewPanel;
    private LocalStoreProductAdapter mAdapter;
    private List<LocalStoreProductResponseBean> mList;
    private LocalStoreProductPresenter mPresenter;
    /**
     * Falls back to 0 when the "id" extra is missing.
     */
    private long id;
    /**
     * Never changed, so every product request passes 0.
     */
    private int isAudit = 0;
    /**
     * Next page to request; only the product callback moves it forward.
     */
    private int page = 1;
    private String title;
    private LocalStorePresenter mLocalPresenter;
    private StatisticPresenter mStatisticPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_store_detail_list);

        // getExtra creates the list and presenters that initView and getData use, so it runs
        // first.
        getExtra();
        initView();
        setListener();
        getData();

        // Records one access event for this store each time the activity is created.
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setToken(ioUtil.getToken());
        requestBean.setType(Constants.TYPE_LOCAL_STORE);
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        requestBean.setTypeId(id);
        mStatisticPresenter.addOne(requestBean);
    }

    //获取之前Activity加过来的Extra
    private void getExtra() {
        id = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("title");
        // The adapter is given this same list instance, so later clear and addAll calls followed
        // by notifyDataSetChanged show up in the view.
        mList = new ArrayList<>();
        mPresenter = new LocalStoreProductPresenter(this);
        mLocalPresenter = new LocalStorePresenter(this);
        mStatisticPresenter = new StatisticPresenter(this);
    }

    //初始化元素属性
    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(title);
        mRefreshPanel = (RefreshLayout) findViewById(R.id.local_store_list_rfl);
        mListViewPanel = (ListView) findViewById(R.id.local_store_list_lv);
        mAdapter = new LocalStoreProductAdapter(mContext, mList);
        mListViewPanel.setAdapter(mAdapter);
    }

    //设置监听器
    private void setListener() {
        mAdapter.notifyDataSetChanged();

        mListViewPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, LocalStoreProductDetailActivity.class);
                // Maps the tapped position back to the product through the adapter's list.
                intent.putExtra("id", mAdapter.getItem(i).getId());
                startActivity(intent);
            }
        });

        mRefreshPanel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        mRefreshPanel.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page was moved on by the last result, so this asks for the next one.
                getData();
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //获取数据
    private void getData() {
        mPresenter.getLocalStoreProductListByStoreId(id, page, isAudit);
        // Store details are fetched on every page load, so the title is refreshed each time too.
        mLocalPresenter.getLocalStoreById(id);
    }


    //回调方法，返回店铺商品列表
    @Override
    public void getLocalStoreProductListByStoreIdResult(List<LocalStoreProductResponseBean> result) {
        // Both indicators stop before the result is checked, even when it is null.
        mRefreshPanel.setRefreshing(false);
        mRefreshPanel.setLoading(false);
        if (result != null) {
            // Page 1 always replaces the list, even with an empty result, and page becomes 2.
            if (page == 1) {
                mList.clear();
                mList.addAll(result);
                mAdapter.notifyDataSetChanged();
                page++;
            } else if (result.size() != 0) {
                mList.addAll(result);
                mAdapter.notifyDataSetChanged();
                page++;
            }
        } else {
            // A null result keeps the current list and page, so a retry asks for the same page.
            Toast.makeText(mContext, "网络出错咯", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getLocalStoreProductByIdResult(LocalStoreProductResponseBean result) {

    }

    @Override
    public void getLocalStoreList(List<LocalStoreResponseBean> result) {

    }

    @Override
    public void getLocalStoreById(LocalStoreResponseBean responseBean) {
        if (responseBean != null) {
            // A null reply keeps the title taken from the intent.
            mTitle.setText(responseBean.getTitle());
        }
    }

    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }

}
