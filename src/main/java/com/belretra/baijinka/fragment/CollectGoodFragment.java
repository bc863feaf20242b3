/*
 * Shows the user's collected goods in a paged, pull-to-refresh list, with an edit mode for
 * deleting several at once. Requests go through UserCollectionPresenter, which answers through the
 * UserCollectionView callbacks in this class. Whether a list result replaces or appends to the
 * rows depends on the page field when the result arrives. Becoming visible and onResume post
 * LOAD_DATA, which leaves edit mode and reloads page 1. Any non-null delete response also reloads
 * page 1.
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
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.MainActivity;
import com.belretra.baijinka.adapter.CollectGoodAdapter;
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

public class CollectGoodFragment extends Fragment implements UserCollectionView {

    /**
     * Inflated layout root. initView looks up every child view from it.
     */
    View rootView;

    private ListView mListView;

    private RefreshLayout refreshLayout;

    private LinearLayout mDeleteBottomBar;

    private ImageView chooseAllBtn;

    private RelativeLayout deleteBtn;

    private boolean isEditting = false;

    private UserCollectionPresenter mCollectPresenter;
    private Context mContext;

    private CollectGoodAdapter mAdapter;

    /**
     * Backing list, shared by reference with mAdapter, so changing it and then calling
     * notifyDataSetChanged redraws the rows. Each entry holds a server item plus its
     * delete-selection flag.
     */
    private List<CollectionWithDeleteStatus<UserCollectionResponseBean>> list;

    private IOUtil ioUtil;

    private String accessToken;

    /**
     * Next page to request. It is set to 1 for a reload and incremented by each page-1 result, and
     * by each later result that has items.
     */
    private int page = 1;

    /**
     * Sent as the type argument of every list request from this fragment.
     */
    private final int type = 3;

    /**
     * When shown, schedules a reload after 300 ms; when hidden, cancels it. isRefreshed stores the
     * state that onResume checks before reloading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.postDelayed(LOAD_DATA,300);
            isRefreshed = true;
        } else {
            handler.removeCallbacks(LOAD_DATA);
            isRefreshed = false;
        }
    }

    private boolean chooseAll = false;

    /**
     * Starts true so that a resume before any visibility hint still loads data.
     */
    private boolean isRefreshed = true;

    private Handler handler = new Handler();

    private RelativeLayout nothingLayout;
    private TextView nothingBtn;

    /**
     * Turns off the adapter's edit mode, hides the delete bar, clears select-all and requests page
     * 1. The rows change only when the result comes back.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            mAdapter.setEdittingStatus(false);
            mDeleteBottomBar.setVisibility(View.GONE);
            page = 1;
            getData();
            chooseAll = false;
            chooseAllBtn.setImageResource(R.mipmap.unchoose);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collect_good, container, false);
        // Order matters: getExtra creates mAdapter, initView attaches it to the list view, and
        // setListener uses the views found by initView.
        getExtra();
        initView();
        setListener();
        return rootView;
    }

    private void getExtra() {
        mContext = getActivity();
        list = new ArrayList<>();
        mAdapter = new CollectGoodAdapter(mContext, list);
        ioUtil = IOUtil.getInstance(mContext);
        mCollectPresenter = new UserCollectionPresenter(this);
        accessToken = ioUtil.getToken();
    }

    private void setListener() {
        // Load-more sends the current page. For example, after two pages have arrived, page is 3.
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
                // In edit mode a tap flips the row's delete flag and syncs the select-all icon to
                // whether every row is flagged. Otherwise the tap opens the goods detail with the
                // item id under "goodId".
                if (mAdapter.isEdittingStatus()) {
                    if (mAdapter.getItem(position).isDelete()) {
                        mAdapter.getItem(position).setDelete(false);
                    } else {
                        mAdapter.getItem(position).setDelete(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.isAllSelect()) {
                        chooseAll = true;
                        chooseAllBtn.setImageResource(R.mipmap.choosed);
                    } else {
                        chooseAll = false;
                        chooseAllBtn.setImageResource(R.mipmap.unchoose);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext,GoodDetailActivity.class);
                    intent.putExtra("goodId",mAdapter.getItem(position).getCollectionData().getItemId());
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
                // Pushes the toggled select-all state to every row through the adapter.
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
            public void onClick(View v) {
                // Opens MainActivity with currentPage set to 2.
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                intent.putExtra("currentPage",2);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mDeleteBottomBar = (LinearLayout) rootView.findViewById(R.id.collect_good_bottom_bar_ll);
        chooseAllBtn = (ImageView) rootView.findViewById(R.id.collect_good_choose_all_iv);
        deleteBtn = (RelativeLayout) rootView.findViewById(R.id.collect_good_delete_rl);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.activty_collect_rfl);

        mListView = (ListView) rootView.findViewById(R.id.good_collect_lv);
        mListView.setAdapter(mAdapter);

        // The delete bar and the empty-state panel start hidden. setEdit and list results show
        // them.
        mDeleteBottomBar.setVisibility(View.GONE);

        nothingLayout = (RelativeLayout) rootView.findViewById(R.id.collect_good_nothing_rl);
        nothingBtn = (TextView) rootView.findViewById(R.id.collect_good_nothing_tv_confirm);
        nothingLayout.setVisibility(View.GONE);
    }

    private void getData() {
        mCollectPresenter.getCollectionList(accessToken, page, type);
    }


    /**
     * Toggles edit mode and the delete bar together, then redraws so the rows reflect the new
     * mode.
     */
    public void setEdit() {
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

    public boolean isEditting() {
        return isEditting;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        if (isRefreshed) {
            // Drops any reload already queued, such as the 300 ms one from setUserVisibleHint, so
            // that resuming leaves a single pending reload.
            handler.removeCallbacks(LOAD_DATA);
            handler.postDelayed(LOAD_DATA, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Only the flag is reset. The adapter's editing state and the delete bar stay as they are
        // until setEdit or LOAD_DATA runs.
        isEditting = false;
    }

    /**
     * 添加收藏
     *
     * @param result
     */
    @Override
    public void getAddCollectionResult(NormalResponseBean result) {

    }

    /**
     * 删除收藏
     *
     * @param result
     */
    @Override
    public void getDeleteCollectionResult(NormalResponseBean result) {
        // A null result is ignored. Any other result reloads page 1 whatever its code, and code
        // 203 alone shows the success toast.
        if (result != null) {
            if (result.getCode() == 203) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            }
            page = 1;
            getData();
        }
    }


    /**
     * 返回收藏列表
     *
     * @param result
     */
    @Override
    public void getCollectionListResult(UserCollectionListResponseBean result) {
        // Both loading indicators are stopped before the null check, so they stop even when the
        // result is null.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if (result != null) {
            // Page 1 replaces the rows and shows the empty panel when there are no items. For
            // example, a first page of 8 items fills 8 rows and moves page from 1 to 2.
            if (page == 1) {
                list.clear();
                for (int i = 0; i < result.getList().size(); i++) {
                    CollectionWithDeleteStatus<UserCollectionResponseBean> cd = new CollectionWithDeleteStatus<>();
                    cd.setDelete(false);
                    cd.setCollectionData(result.getList().get(i));
                    list.add(cd);
                }
                mAdapter.notifyDataSetChanged();
                page++;
                if(result.getList().size()==0){
                    nothingLayout.setVisibility(View.VISIBLE);
                }else {
                    nothingLayout.setVisibility(View.GONE);
                }
            } else {
                // Later pages are appended. For example, page 2 with 4 items adds them and makes
                // page 3. An empty page keeps page unchanged, so the next load repeats the same
                // request.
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

    /**
     * 返回收藏状态
     *
     * @param result
     */
    @Override
    public void getCollectionStatusResult(UserCollectionStatusResponseBean result) {

    }

    /**
     * 删除多个收藏
     *
     * @param result
     */
    @Override
    public void getDeleteCollectionListResult(NormalResponseBean result) {
        // Same handling as a single delete: null is ignored, any other result reloads page 1, and
        // only code 203 shows the toast.
        if (result != null) {
            if (result.getCode() == 203) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            }
            page = 1;
            getData();
        }
    }

    /**
     * Gathers the collect ids of the flagged rows. If none are flagged, it shows a toast and sends
     * nothing. The token is read fresh here, while list requests use the one cached in getExtra.
     */
    private void deleteCollectionList() {
        List<Long> deleteList = new ArrayList<>();
        for (int i = 0, length = list.size(); i < length; i++) {
            if (list.get(i).isDelete()) {
                deleteList.add(list.get(i).getCollectionData().getCollectId());
            }
        }
        if (deleteList.size() == 0) {
            Toast.makeText(mContext, "什么都没选呢", Toast.LENGTH_SHORT).show();
            return;
        }
        DeleteCollectionListRequestBean requestBean = new DeleteCollectionListRequestBean();
        requestBean.setIdsList(deleteList);
        mCollectPresenter.deleteCollectionList(ioUtil.getToken(), requestBean);
    }

}
