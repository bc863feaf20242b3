/*
 * Runs a keyword search screen that sends the trimmed input to a presenter and merges the results
 * of two backend searches into one list. When searchType is 1 it searches activities and articles,
 * and any other value searches goods and stores. Each of the four result callbacks converts its
 * beans with transform2han, appends them to the shared mList behind HotListAdapter, switches the
 * waiting or empty views, and clears isSearching. Tapping a row opens a detail screen chosen by
 * the row's type code.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.HotListAdapter;
import com.belretra.baijinka.net.presenter.SearchActivityEnjoyPresenter;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;
import com.belretra.baijinka.net.view.SearchActivityEnjoyView;
import com.belretra.baijinka.util.PLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InfomationSearchActivity extends BaseActivity implements
		SearchActivityEnjoyView {
	/**
	 * Built with this activity as its view, so replies come back through the four *Result
	 * callbacks below.
	 */
	private SearchActivityEnjoyPresenter searchPresenter;
	private RelativeLayout mReturn, mSearch, waiting2Load;
	private EditText mInputEt;
	/* 1 搜索报名、资讯，其他值搜索臻品、乐享 */
	private int searchType = 1;
	private ListView searchResultLv;
	/**
	 * Backing list of mAdapter. search empties it and each callback appends to it, so the row
	 * order follows the order in which the replies arrive.
	 */
	private List<HotAndNewResponseBean> mList;
	private HotListAdapter mAdapter;
	/** 用来监听是否提交后台搜索后有结果返回 */
	public boolean isSearching = false;
	private TextView searchRange, nothingSearched;
	private LinearLayout searchRangeLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_search);
		// getExtra must run first because initView reads searchType and attaches the adapter that
		// getExtra creates.
		getExtra();
		initView();
		setListener();
	}

	private void getExtra() {
		// A missing extra yields 0, not the field's default of 1, so the screen then searches
		// goods and stores.
		searchType = getIntent().getIntExtra("searchType", 0);
		this.searchPresenter = new SearchActivityEnjoyPresenter(this);
		mList = new ArrayList<HotAndNewResponseBean>();
		mAdapter = new HotListAdapter(this, mList);
	}

	private void initView() {
		mReturn = (RelativeLayout) findViewById(R.id.info_search_back_rl);
		mInputEt = (EditText) findViewById(R.id.search_info_input_et);
		mSearch = (RelativeLayout) findViewById(R.id.info_search_search_rl);
		waiting2Load = (RelativeLayout) findViewById(R.id.info_search_waiting_content);
		searchRange = (TextView) findViewById(R.id.search_info_content_tv);
		searchRangeLl = (LinearLayout) findViewById(R.id.search_info_before_search_icon_ll);
		nothingSearched = (TextView) findViewById(R.id.search_info_nothing_comeback_tv);
		searchResultLv = (ListView) findViewById(R.id.info_search_lv);
		if (searchType == 1) {
			searchRange.setText("报名、资讯");
		} else {
			searchRange.setText("臻品、乐享");
		}
		searchResultLv.setAdapter(mAdapter);
	}

	private void setListener() {
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfomationSearchActivity.this.finish();
			}
		});
		mSearch.setOnClickListener(new SearchClick());
		searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				searchResultEvents(position);
			}
		});
		mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The keyboard's search action arrives with a possibly null event, and a hardware
				// Enter arrives as a key event, so both are accepted.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String targetSearchContent = mInputEt.getText().toString()
							.trim();
					if (targetSearchContent.equals("")) {
						Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Blocks a second keyboard search until some callback clears the flag. The
						// button path in SearchClick neither checks nor sets it. Because the first
						// reply of the pair clears it, a new search can start before the second
						// reply lands.
						if (!isSearching) {
							PLog.e(getClass(), "input search start");
							search(targetSearchContent);
							isSearching = true;
						}
					}
					// The action is reported as consumed even when the input was empty and only
					// the toast was shown.
					handled = true;
				}
				return handled;
			}
		});

	}

	/**
	 * Maps the type code that transform2han stored on the row to a detail screen and extra key.
	 * For example, a row with type 3 and itemId 42 opens GoodDetailActivity with goodId 42.
	 * Article rows also pass their type as articleType.
	 */
	private void searchResultEvents(int position) {
		Intent intent = new Intent();
		long itemId = mAdapter.getItem(position).getItemId();
		switch (mAdapter.getItem(position).getType()) {
		case 1:
			// 活动
			intent.putExtra("activityId", itemId);
			intent.setClass(this, ActivityDetailActivity.class);
			break;
		case 3:
			// 商品
			intent.putExtra("goodId", itemId);
			intent.setClass(this, GoodDetailActivity.class);
			break;
		case 5:
			// 线下店铺
			intent.putExtra("serviceId", itemId);
			intent.setClass(this, StoreDetailActivity.class);
			break;
		case 7:
			intent.setClass(this, ArticleDetailActivity.class);
			intent.putExtra("articleId", itemId);
			intent.putExtra("articleType", 7);
			break;
		case 8:
			intent.setClass(this, ArticleDetailActivity.class);
			intent.putExtra("articleId", itemId);
			intent.putExtra("articleType", 8);
			break;
		case 9:
			intent.setClass(this, ArticleDetailActivity.class);
			intent.putExtra("articleId", itemId);
			intent.putExtra("articleType", 9);
			break;
		}
		startActivity(intent);
	}

	/**
	 * Empties the list and then fires two requests. Their results arrive later through the
	 * callbacks and are added in whatever order they come.
	 */
	private void search(String searchText) {
		mList.clear();
		if (searchType == 1) {
			this.searchPresenter.searchActivity(searchText);
			this.searchPresenter.searchActivityArticle(searchText, 7);
		} else {
			this.searchPresenter.searchGoods(searchText);
			this.searchPresenter.searchStore(searchText);
		}
	}

	/**
	 * Button search. It shares the keyboard path's empty-input toast but has no isSearching guard.
	 */
	protected class SearchClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String targetSearchContent = mInputEt.getText().toString().trim();
			if (targetSearchContent.equals("")) {
				Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT)
						.show();
			} else {
				search(targetSearchContent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking here is paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void searchActivityResult(List<ActivityDetailResponseBean> result) {
		// Cleared before the null check, so even a null reply reopens keyboard search.
		this.isSearching = false;
		if (result != null) {
			// The "not found" text appears only when this reply is empty and nothing has been
			// added yet. If activities return 0 items first and articles later return 5, the
			// message shows at first and is then hidden by the article callback.
			if ((result.size() != 0 || mList.size() != 0)) {
				this.waiting2Load.setVisibility(View.GONE);
			} else {
				this.waiting2Load.setVisibility(View.VISIBLE);
				this.searchRangeLl.setVisibility(View.GONE);
				this.nothingSearched.setVisibility(View.VISIBLE);
				this.nothingSearched.setText("未找到与“ "
						+ mInputEt.getText().toString().trim() + " ”有关内容");
			}
			// Selector 1 stores rows with type 1, which searchResultEvents opens as activities.
			this.mList.addAll(transform2han(result, 1));
			this.mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void searchActivityArticleResult(List<ArticleResponseBean> result) {
		// Uses the same visibility rules as searchActivityResult.
		this.isSearching = false;
		if (result != null) {
			if ((result.size() != 0 || mList.size() != 0)) {
				this.waiting2Load.setVisibility(View.GONE);
			} else {
				this.waiting2Load.setVisibility(View.VISIBLE);
				this.searchRangeLl.setVisibility(View.GONE);
				this.nothingSearched.setVisibility(View.VISIBLE);
				this.nothingSearched.setText("未找到与“ "
						+ mInputEt.getText().toString().trim() + " ”有关内容");
			}
			this.mList
					.addAll(transform2han(result, 2));
			this.mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void searchGoodsResult(List<GoodResponseBean> result) {
		// Uses the same visibility rules as the other callbacks.
		this.isSearching = false;
		if (result != null) {
			if ((result.size() != 0 || mList.size() != 0)) {
				this.waiting2Load.setVisibility(View.GONE);
			} else {
				this.waiting2Load.setVisibility(View.VISIBLE);
				this.searchRangeLl.setVisibility(View.GONE);
				this.nothingSearched.setVisibility(View.VISIBLE);
				this.nothingSearched.setText("未找到与“ "
						+ mInputEt.getText().toString().trim() + " ”有关内容");
			}
			// Selector 3 stores rows with type 3, the goods screen.
			this.mList.addAll(transform2han(result, 3));
			this.mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void searchStoreResult(List<ServiceResponseBean> result) {
		// Uses the same visibility rules as the other callbacks.
		this.isSearching = false;
		if (result != null) {
			if ((result.size() != 0 || mList.size() != 0)) {
				this.waiting2Load.setVisibility(View.GONE);
			} else {
				this.waiting2Load.setVisibility(View.VISIBLE);
				this.searchRangeLl.setVisibility(View.GONE);
				this.nothingSearched.setVisibility(View.VISIBLE);
				this.nothingSearched.setText("未找到与“ "
						+ mInputEt.getText().toString().trim() + " ”有关内容");
			}
			// Selector 4 stores rows with type 5, the store screen.
			this.mList.addAll(transform2han(result, 4));
			this.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 把不同的消息通过这个方法转化为统一的格式
	 * 
	 * @param baseData
	 *            ，传入的数据目前是四种，分别是活动、资讯、好货、好店
	 * @param type
	 *            ，活动1 资讯2 好货3 好店4
	 * @return
	 */
	private List<HotAndNewResponseBean> transform2han(Object baseData, int type) {
		// The selector is separate from the type code written on each row: 1 gives 1, 2 gives 7, 3
		// gives 3, and 4 gives 5. An unknown selector returns this empty list. The casts are
		// unchecked, so a list of the wrong bean type fails only when its elements are read.
		List<HotAndNewResponseBean> result = new ArrayList<HotAndNewResponseBean>();
		switch (type) {
		case 1:
			// 获取的只是活动
			@SuppressWarnings("unchecked")
			List<ActivityDetailResponseBean> fromData1 = (List<ActivityDetailResponseBean>) baseData;
			// Copies title, detail, subtitle, time, id and picture field by field into the common
			// row bean.
			for (int i = 0; i < fromData1.size(); i++) {
				HotAndNewResponseBean hotAndNewResponseBean = new HotAndNewResponseBean();
				ActivityDetailResponseBean ab = fromData1.get(i);
				hotAndNewResponseBean.setTitle(ab.getActivityTitle());
				hotAndNewResponseBean.setDetail(ab.getActivityDetail());
				hotAndNewResponseBean.setSubtitle(ab.getActivitySubtitle());
				hotAndNewResponseBean.setCreateTime(ab.getCreateTime());
				// Becomes the activityId extra when the row is tapped.
				hotAndNewResponseBean.setItemId(ab.getActivityId());
				hotAndNewResponseBean.setMinPic(ab.getActivityPic());
				hotAndNewResponseBean.setType(1);
				result.add(hotAndNewResponseBean);
			}
			break;
		case 2:
			// 获取的只是资讯
			@SuppressWarnings("unchecked")
			List<ArticleResponseBean> fromData2 = (List<ArticleResponseBean>) baseData;
			for (int i = 0; i < fromData2.size(); i++) {
				HotAndNewResponseBean hotAndNewResponseBean = new HotAndNewResponseBean();
				ArticleResponseBean ab = fromData2.get(i);
				hotAndNewResponseBean.setTitle(ab.getTitle());
				hotAndNewResponseBean.setDetail(ab.getContent());
				hotAndNewResponseBean.setSubtitle(ab.getSubtitle());
				hotAndNewResponseBean.setCreateTime(ab.getCreateTime());
				// Becomes the articleId extra when the row is tapped.
				hotAndNewResponseBean.setItemId(ab.getId());
				hotAndNewResponseBean.setMinPic(ab.getPic());
				// Must stay 7 to match the article case in searchResultEvents.
				hotAndNewResponseBean
						.setType(7);
				result.add(hotAndNewResponseBean);
				PLog.e(getClass(), "ab.getCreateTime() = " + ab.getCreateTime());
			}
			break;
		case 3:
			// 获取的只是好货
			@SuppressWarnings("unchecked")
			List<GoodResponseBean> fromData3 = (List<GoodResponseBean>) baseData;
			for (int i = 0; i < fromData3.size(); i++) {
				HotAndNewResponseBean hotAndNewResponseBean = new HotAndNewResponseBean();
				GoodResponseBean ab = fromData3.get(i);
				hotAndNewResponseBean.setTitle(ab.getGoodsTitle());
				hotAndNewResponseBean.setDetail(ab.getGoodsDetail());
				hotAndNewResponseBean.setSubtitle(ab.getGoodsSubtitle());
				hotAndNewResponseBean.setCreateTime(ab.getCreateTime());
				// Becomes the goodId extra when the row is tapped.
				hotAndNewResponseBean.setItemId(ab.getGoodsId());
				// Goods rows take the hot picture as their thumbnail.
				hotAndNewResponseBean.setMinPic(ab.getHotPic());
				hotAndNewResponseBean.setType(3);
				result.add(hotAndNewResponseBean);
				PLog.e(getClass(), "ab.getCreateTime() = " + ab.getCreateTime());
			}
			break;
		case 4:
			// 获取的只是好店
			@SuppressWarnings("unchecked")
			List<ServiceResponseBean> fromData4 = (List<ServiceResponseBean>) baseData;
			for (int i = 0; i < fromData4.size(); i++) {
				HotAndNewResponseBean hotAndNewResponseBean = new HotAndNewResponseBean();
				ServiceResponseBean ab = fromData4.get(i);
				hotAndNewResponseBean.setTitle(ab.getTitle());
				hotAndNewResponseBean.setDetail(ab.getDetail());
				hotAndNewResponseBean.setSubtitle(ab.getSubtitle());
				hotAndNewResponseBean.setCreateTime(ab.getCreateTime());
				// The mall id is what StoreDetailActivity receives as serviceId.
				hotAndNewResponseBean.setItemId(ab.getMallId());
				hotAndNewResponseBean.setMinPic(ab.getPic());
				// Must stay 5 to match the store case in searchResultEvents.
				hotAndNewResponseBean.setType(5);
				PLog.e(getClass(), "ab.getCreateTime() = " + ab.getCreateTime());
				result.add(hotAndNewResponseBean);
			}
			break;
		}
		// Always returns a fresh list, never null, so callers can addAll it directly.
		return result;
	}

}
