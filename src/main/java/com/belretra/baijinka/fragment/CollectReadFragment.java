/*
 * Lists the user's collected items of another fixed type page by page. A tapped row opens
 * LifeDetailActivity, or, in edit mode, is ticked for one batch delete. The flow matches the mall
 * collection fragment: UserCollectionPresenter sends requests and answers through the
 * UserCollectionView callbacks, which fill the list the adapter shares. Both a visibility change
 * and a resume post a reset-and-reload runnable, and delete responses reload page 1. Views,
 * adapter and presenter exist only after onCreateView, so handlers and callbacks rely on it having
 * run first.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.LifeDetailActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.adapter.CollectReadAdapter;
import com.belretra.baijinka.entity.CollectionWithDeleteStatus;
import com.belretra.baijinka.net.presenter.UserCollectionPresenter;
import com.belretra.baijinka.net.request.DeleteCollectionListRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;
import com.belretra.baijinka.net.view.UserCollectionView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectReadFragment extends Fragment implements UserCollectionView {

    View rootView;

    private CollectReadAdapter mAdapter;
    private boolean isEditting = false;
    /**
     * Page to request next. A full reload sets it to 1, and each used response advances it by one.
     */
    private int page = 1;
    /**
     * Constant filter passed with every list request for this fragment.
     */
    private final int type = 2;
    /**
     * Shared with the adapter, so any change here needs notifyDataSetChanged; each wrapper holds a
     * server item and its delete flag.
     */
    private List<CollectionWithDeleteStatus<UserCollectionResponseBean>> list;
    private Handler handler;
    /**
     * Kept in a field so the same runnable can be removed from the handler before a repost.
     */
    private Runnable LOAD_DATA;
    /**
     * Set while the fragment is visible; gates the reload in onResume.
     */
    private boolean isRefreshed;

    private Context mContext;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private LinearLayout mDeleteBottomBar;
    private ImageView chooseAllBtn;
    /**
     * Tracks whether the choose-all icon shows chosen.
     */
    private boolean chooseAll = false;
    private RelativeLayout deleteBtn;
    private IOUtil ioUtil;
    private String accessToken;
    private UserCollectionPresenter mCollectPresenter;
    private RelativeLayout nothingLayout;
    private TextView nothingBtn;

    public CollectReadFragment() {
        isRefreshed = true;
        // The Handler binds to the constructing thread's looper, which is where LOAD_DATA later
        // runs.
        handler = new Handler();

        LOAD_DATA = new Runnable() {
            @Override
            public void run() {
                // Resets edit mode, hides the delete bar, restarts paging at 1 and clears
                // choose-all, so each reload begins without selections.
                mAdapter.setEdittingStatus(false);
                mDeleteBottomBar.setVisibility(View.GONE);
                page = 1;
                getData();
                chooseAll = false;
                chooseAllBtn.setImageResource(R.mipmap.unchoose);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A 300 ms delay before reloading on visibility; becoming hidden first removes the
            // pending run.
            handler.postDelayed(LOAD_DATA, 300);
            isRefreshed = true;
        } else {
            handler.removeCallbacks(LOAD_DATA);
            isRefreshed = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getExtra must come first because initView hands its adapter to the ListView, and
        // setListener uses the views that initView finds.
        rootView = inflater.inflate(R.layout.fragment_collect_read, container, false);
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    private void getExtra() {
        mContext = getActivity();
        list = new ArrayList<CollectionWithDeleteStatus<UserCollectionResponseBean>>();
        mAdapter = new CollectReadAdapter(mContext, list);
        ioUtil = IOUtil.getInstance(mContext);
        mCollectPresenter = new UserCollectionPresenter(this);
        // Cached once; getData sends this value on every request.
        accessToken = ioUtil.getToken();
    }

    private void setListener() {
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests the current page, which the last used response already
                // advanced.
                getData();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sets page 1 so the result replaces the list.
                page = 1;
                getData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.isEdittingStatus()) {
                    // 选择要删除的item
                    if (mAdapter.getItem(position).isDelete()) {
                        mAdapter.getItem(position).setDelete(false);
                    } else {
                        mAdapter.getItem(position).setDelete(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The choose-all flag and icon follow the adapter's isAllSelect result after
                    // each toggle.
                    if (mAdapter.isAllSelect()) {
                        chooseAll = true;
                        chooseAllBtn.setImageResource(R.mipmap.choosed);
                    } else {
                        chooseAll = false;
                        chooseAllBtn.setImageResource(R.mipmap.unchoose);
                    }
                } else {
                    // 查看item的详细信息
                    Intent intent = new Intent();
                    intent.setClass(mContext, LifeDetailActivity.class);
                    // LifeDetailActivity receives the entry's item id under the key lifeID.
                    intent.putExtra("lifeID", mAdapter.getItem(position).getCollectionData().getItemId());
                    startActivity(intent);
                }
            }
        });

        chooseAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseAll) {
                    chooseAll = false;
                    chooseAllBtn.setImageResource(R.mipmap.unchoose);
                } else {
                    chooseAll = true;
                    chooseAllBtn.setImageResource(R.mipmap.choosed);
                }
                // The new choose-all flag is passed to the adapter as the delete state of the
                // rows.
                mAdapter.setAllDeleteStatus(chooseAll);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteCollectionList();
            }
        });

        nothingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // The empty-state button opens MainActivity with currentPage 3.
                intent.putExtra("currentPage", 3);
                startActivity(intent);
            }
        });

    }

    private void initView() {
        mDeleteBottomBar = (LinearLayout) rootView.findViewById(R.id.collect_read_bottom_bar_ll);
        chooseAllBtn = (ImageView) rootView.findViewById(R.id.collect_read_choose_all_iv);
        deleteBtn = (RelativeLayout) rootView.findViewById(R.id.collect_read_delete_rl);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.activty_collect_rfl);
        mListView = (ListView) rootView.findViewById(R.id.read_collect_lv);
        mListView.setAdapter(mAdapter);
        mDeleteBottomBar.setVisibility(View.GONE);

        nothingLayout = (RelativeLayout) rootView.findViewById(R.id.collect_read_nothing_rl);
        nothingBtn = (TextView) rootView.findViewById(R.id.collect_read_nothing_tv_confirm);
        // No text is set here; the empty layout only appears after an empty first-page response.
        nothingLayout.setVisibility(View.GONE);
    }


    private void getData() {
        // Sends token, page and type; results come back in getCollectionListResult.
        mCollectPresenter.getCollectionList(accessToken, page, type);
    }

    /**
     * 设置编辑模式
     */
    public void setEdit() {
        // Flips edit mode along with the delete bar's visibility; the adapter is told the new mode
        // and redraws.
        if (isEditting) {
            isEditting = false;
            mDeleteBottomBar.setVisibility(View.GONE);
        } else {
            isEditting = true;
            mDeleteBottomBar.setVisibility(View.VISIBLE);
        }
        mAdapter.setEdittingStatus(isEditting);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 返回编辑状况
     *
     * @return
     */
    public boolean isEditting() {
        return isEditting;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        if (isRefreshed) {
            // The removal prevents a run posted by setUserVisibleHint from running a second time
            // alongside this one.
            handler.removeCallbacks(LOAD_DATA);
            handler.postDelayed(LOAD_DATA, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Clears only the flag; the adapter's mode and the bar are reset the next time LOAD_DATA
        // runs.
        isEditting = false;
    }

    @Override
    public void getAddCollectionResult(NormalResponseBean result) {
    }

    @Override
    public void getDeleteCollectionResult(NormalResponseBean result) {
        // Any non-null result reloads page 1; the success toast shows only for code 203.
        if (result != null) {
            if (result.getCode() == 203) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            }
            page = 1;
            getData();
        }
    }

    @Override
    public void getCollectionListResult(UserCollectionListResponseBean result) {
        // Indicators stop before the null check, so a null result does not leave them spinning.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if (result != null) {
            // On page 1 the list is cleared and refilled; otherwise only a non-empty result is
            // appended. An empty later page leaves page unchanged, so the next load-more asks for
            // the same page.
            if (page == 1) {
                list.clear();
                for (int i = 0; i < result.getList().size(); i++) {
                    CollectionWithDeleteStatus<UserCollectionResponseBean> cd = new CollectionWithDeleteStatus<>();
                    // Each new row starts unticked, even if choose-all was on.
                    cd.setDelete(false);
                    cd.setCollectionData(result.getList().get(i));
                    list.add(cd);
                }
                mAdapter.notifyDataSetChanged();
                page++;
                // The empty layout depends only on the size of a first-page result.
                if (result.getList().size() == 0) {
                    nothingLayout.setVisibility(View.VISIBLE);
                } else {
                    nothingLayout.setVisibility(View.GONE);
                }
            } else {
                if (result.getList().size() != 0) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        CollectionWithDeleteStatus<UserCollectionResponseBean> cd = new CollectionWithDeleteStatus<>();
                        cd.setDelete(false);
                        cd.setCollectionData(result.getList().get(i));
                        list.add(cd);
                    }
                    mAdapter.notifyDataSetChanged();
                    page++;
                }
            }

        }
    }

    @Override
    public void getCollectionStatusResult(UserCollectionStatusResponseBean result) {
    }

    @Override
    public void getDeleteCollectionListResult(NormalResponseBean result) {
        if (result != null) {
            if (result.getCode() == 203) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            }
            page = 1;
            getData();
        }
    }

    /**
     * 写个方法，用于收集被选中的删除项id
     */
    private void deleteCollectionList() {
        // Gathers the collect ids of ticked rows in list order; these ids, not the item ids, go to
        // the delete request.
        List<Long> deleteList = new ArrayList<Long>();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            if (list.get(i).isDelete()) {
                deleteList.add(list.get(i).getCollectionData().getCollectId());
            }
        }
        // When nothing is ticked, a toast replaces the request.
        if (deleteList.size() == 0) {
            Toast.makeText(mContext, "什么都没选呢", Toast.LENGTH_SHORT).show();
        } else {
            DeleteCollectionListRequestBean requestBean = new DeleteCollectionListRequestBean();
            requestBean.setIdsList(deleteList);
            // The token comes straight from IOUtil here, not from the cached field; the answer
            // arrives in getDeleteCollectionListResult.
            mCollectPresenter.deleteCollectionList(ioUtil.getToken(), requestBean);
        }
    }

}
