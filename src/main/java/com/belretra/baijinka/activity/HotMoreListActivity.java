/*
 * Shows a paged list of hot items: a presenter fetches one page, getHotResult fills the shared
 * list that backs the adapter, and tapping a row opens a detail screen chosen by that item's type.
 * The page counter is shared state: pull-to-refresh resets it to 1, load-more reuses its current
 * value, and each accepted result advances it. getExtra must run before initView because the
 * adapter it builds is attached to the ListView there, and initView must run before setListener
 * because the listeners go on views found there.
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

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.HotListAdapter;
import com.belretra.baijinka.net.presenter.HotPresenter;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.belretra.baijinka.net.view.HotView;
import com.belretra.baijinka.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HotMoreListActivity extends BaseActivity implements HotView {
	
	private HotPresenter mPresenter;
	
	private List<HotAndNewResponseBean> mList;
	private RelativeLayout mReturn;
	private TextView mTitle;
	private ListView mlist;
	private HotListAdapter mAdapter;
	private RefreshLayout mRefresh;
	/**
	 * Holds the next page to request. It starts at 1 and only getHotResult advances it.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_more_list);
		
		getExtra();
		initView();
		setListener();
		
		setData();
	}

	

	/**
	 * The request is asynchronous, and the rows arrive later through getHotResult.
	 */
	private void setData() {
		mPresenter.getHotList(page);
	}

	private void getExtra(){
		mPresenter = new HotPresenter(this);
		
		mList = new ArrayList<>();
		mAdapter = new HotListAdapter(this, mList);
	}

	private void setListener() {
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 点击item
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotAndNewEvent(mAdapter.getItem(position).getType(), mAdapter.getItem(position).getItemId());
			}
		});
		
		// 刷新&&加载
		mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more sends the current page, which already points past the last loaded one:
				// after pages 1 and 2 have loaded, page is 3.
				setData();
			}
		});
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				setData();
			}
		});
		
		
	}

	/**
	 * Maps the item type to a detail screen and an extra key. Types 0 and 4, and any unlisted
	 * value, open nothing. For example, type 3 with id 42 starts GoodDetailActivity with "goodId"
	 * = 42.
	 */
	private void HotAndNewEvent(int type, long itemIdF) {
		long  itemId = itemIdF;
        Intent intent = new Intent();
        switch (type) {
        case 0:
        	break;
        case 1:
        	intent.putExtra("activityId", itemId);
			intent.setClass(this, ActivityDetailActivity.class);
			startActivity(intent);
			break;
        case 2:
        	intent.putExtra("lifeID", itemId);
			intent.setClass(this, LifeDetailActivity.class);
			startActivity(intent);
        	break;
        case 3:
        	intent.putExtra("goodId", itemId);
			intent.setClass(this, GoodDetailActivity.class);
			startActivity(intent);
        	break;
        case 4:
        	break;
        case 5:
        	intent.putExtra("serviceId", itemId);
			intent.setClass(this, StoreDetailActivity.class);
			startActivity(intent);
        	break;
        default:
            break;
        }

    }
	
	private void initView() {
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		mRefresh = (RefreshLayout) findViewById(R.id.hot_more_list_rl);
		mlist = (ListView) findViewById(R.id.hot_more_list_lv);
		mlist.setAdapter(mAdapter);
		
		mTitle.setText("热门");
	}

	/**
	 * Left empty because this screen only ever asks the presenter for the hot list.
	 */
	@Override
	public void getNewResult(List<HotAndNewResponseBean> result) {
		
	}

	@Override
	public void getHotResult(List<HotAndNewResponseBean> result) {
		// Both indicators are stopped before the null check, so they also end when the result is
		// null.
		mRefresh.setLoading(false);
		mRefresh.setRefreshing(false);
		
		if(result != null){
			// Page 1 replaces the whole list and advances even when it is empty. Later pages
			// append and advance only when non-empty, so an empty page leaves page unchanged and
			// the next load asks for the same page again.
			if (page == 1) {
				mList.clear();
				// refresh
				
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
				page++;
			} else {
				// LoadMore
				if(result.size() != 0){
					mList.addAll(result);
					mAdapter.notifyDataSetChanged();
					page++;
				}
			}
		}
	}

}
