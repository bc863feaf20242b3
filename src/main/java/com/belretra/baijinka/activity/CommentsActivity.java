/*
 * Shows the paged comment list for one item, identified by the "type" and "itemId" intent extras,
 * and lets a logged-in user post a new comment. Pull-to-refresh resets page to 1 before loading,
 * while load-more asks for the current page value. A comment the server accepts also reloads from
 * page 1. Results come back through the CommentsView callbacks, which fill the shared commentsList
 * behind the adapter and advance page. Each load also sends a statistic event through
 * StatisticPresenter.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.ArticleCommentsAdapter;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.CommentsPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.request.CommentsRequestBean;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.ConsultCommentResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.CommentsView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**评论界面**/
public class CommentsActivity extends BaseActivity implements CommentsView,StatisticView{

	private RelativeLayout mReturn;
	private TextView mTitle;
	private RefreshLayout mRefresh;
	private ListView mLvList;
	/**
	 * Next page number to request, counted from 1. Refresh and a successful post reset it to 1,
	 * and getCommentsListResult raises it after each page it keeps.
	 */
	public int page = 0x01;
	/**
	 * Item type from the "type" extra, defaulting to 0. It is sent with the list, comment and
	 * statistic requests, and type 3 hides the comment input bar.
	 */
	private int comingType;
	private long itemId;
   private RelativeLayout mCommentSender;
	private ArrayList<ConsultCommentResponseBean> commentsList;
	private ArticleCommentsAdapter mAdatper;
	private EditText mCommentsInput;
	private TextView mCommentsSenderBtn;
	private CommentsPresenter mPresenter;
	private TextView mCommentsAmount;
	private InputMethodManager imm;
	private StatisticPresenter mStatisticPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		getExtra();
		initView();
		setListener();
		getData();
	}
	
	private void getExtra(){
		Intent intent = getIntent();
		comingType = intent.getIntExtra("type", 0);
		itemId = intent.getLongExtra("itemId", 0);
		commentsList = new ArrayList<ConsultCommentResponseBean>();
		mPresenter = new CommentsPresenter(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mStatisticPresenter = new StatisticPresenter(this);
	}
	
	private void initView(){
		mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
		mTitle = (TextView) findViewById(R.id.title);
		mRefresh = (RefreshLayout) findViewById(R.id.comments_main_list_rfl);
		mLvList = (ListView) findViewById(R.id.comments_main_list_lv);
		mCommentSender = (RelativeLayout) findViewById(R.id.article_detail_comment_confirm_rl);
		mCommentsInput = (EditText) findViewById(R.id.article_detail_comment_confirm_et);
		mCommentsSenderBtn = (TextView) findViewById(R.id.article_detail_comment_confirm_tv);
		
		View view = getLayoutInflater().inflate(R.layout.comments_header_view, null);
		// The header holding the comment count is added before setAdapter. Older ListView versions
		// reject headers added after an adapter has been set.
		mLvList.addHeaderView(view);
		mCommentsAmount = (TextView) view.findViewById(R.id.article_detail_comments_count);
		mAdatper = new ArticleCommentsAdapter(mContext,commentsList);
		mLvList.setAdapter(mAdatper);
		
		mTitle.setText("评论");
		
		//类型为3时不能评论
		if(comingType == 3){
			mCommentSender.setVisibility(View.GONE);
		}else{
			mCommentSender.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void setListener(){
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more keeps the current page value, which already points one past the last
				// page that was kept.
				getData();
			}
		});
		
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 0x01;
				getData();
			}
		});
		
		mCommentsSenderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!valuationLoginStatus()){
					Toast.makeText(mContext, "登陆之后才能评论", Toast.LENGTH_SHORT).show();
				}else{
					String sentStr = mCommentsInput.getText().toString();
					// Only an exactly empty string is rejected, so text made only of spaces is
					// still sent.
					if(sentStr.equals("")){
						Toast.makeText(mContext, "讲点什么吧", Toast.LENGTH_SHORT).show();
					}else{
						CommentsRequestBean requestBean = new CommentsRequestBean();
						requestBean.setCommentContent(sentStr);
						requestBean.setItemId(itemId);
						requestBean.setItemType(comingType);
						mPresenter.sentComments(ioUtil.getToken(), requestBean);
					}
				}
			}
		});
	}
	
	/**
	 * Requests one page of comments. On every call, including refresh and load-more, it also sends
	 * a TYPE_COMMENTS statistic event for this item, and that event's result callback does
	 * nothing.
	 */
	private void getData(){
		mPresenter.getCommentsList(page, comingType, itemId);
		
		StatisticRequestBean requestBean = new StatisticRequestBean();
		requestBean.setSubType(comingType);
		requestBean.setToken(ioUtil.getToken());
		requestBean.setType(Constants.TYPE_COMMENTS);
		requestBean.setTypeId(itemId);
		mStatisticPresenter.addOne(requestBean);
	}
	
	
	/**记录页面停留时间和次数**/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		MobclickAgent.onPause(this);
	}

	/**发布评论回调**/
	@Override
	public void sentCommentsResult(NormalResponseBean result) {
		if(result!=null){
			// Only code 201 counts as success: the input is cleared, the list reloads from page 1
			// and the keyboard is hidden. Any other non-null code leaves the screen unchanged and
			// shows no message.
			if(result.getCode() == 201){
				mCommentsInput.setText("");
				page = 1;
				getData();
				imm.hideSoftInputFromWindow(mCommentsInput.getWindowToken(), 0); //隐藏键盘
			}
		}else{
			Toast.makeText(mContext, "评论失败了，检查一下网络吧", Toast.LENGTH_SHORT).show();
		}
	}

	/**获取评论列表回调**/
	@Override
	public void getCommentsListResult(List<ConsultCommentResponseBean> result,
			int count) {
		// Both loading indicators are stopped first, so a null result still ends the refresh or
		// load-more animation.
		mRefresh.setRefreshing(false);
		mRefresh.setLoading(false);
		
		if(result!=null){
			mCommentsAmount.setText("共 "+count+" 条评论");
			
			// Page 1 replaces the whole list, for example after a refresh, and then page becomes
			// 2. Later pages are appended and advance page only when non-empty. So an empty page 3
			// leaves page at 3, and the next load-more asks for page 3 again.
			if(page == 1){
				commentsList.clear();
				commentsList.addAll(result);
				mAdatper.notifyDataSetChanged();
				page++;
			}else{
				if(result.size() == 0){
				}else{
					commentsList.addAll(result);
					mAdatper.notifyDataSetChanged();
					page++;
				}
			}
		}
		
	}
	
	
	/**
	 * Returns true unless the stored login status is the string "false". In that case it opens
	 * LoginActivity with fromActivity 0 and returns false, and the caller shows its toast.
	 */
	private boolean valuationLoginStatus(){
		boolean tempBoolean = false;
		String loginStatus = ioUtil.getLoginStatus();
		if(loginStatus.equals("false")){
			Intent backToLoginIntent = new Intent();
			backToLoginIntent.setClass(CommentsActivity.this, LoginActivity.class);
			backToLoginIntent.putExtra("fromActivity", 0);
			startActivity(backToLoginIntent);
		}else{
			tempBoolean = true;
		}
		
		return tempBoolean;
	}

	@Override
	public void addOneResult(NormalResponseBean responseBean) {
		
	}
}
