/*
 * Lists the user's delivery addresses page by page and lets the user open one for editing, add
 * one, or delete some. When started with "isChoosing", tapping an address instead returns its
 * details to the caller. onResume resets page to 1 and reloads, so the list is rebuilt whenever
 * the screen comes back, including after the edit or add screen closes.
 * getReceiveAddressListResult receives the results, replacing dataList on page 1 and appending on
 * later pages. Deletions are sent one request at a time: deleteIds and currentDelete form a queue,
 * and each 203 reply sends the next id until the queue ends and the first page is reloaded.
 */
package com.belretra.baijinka.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.ReceiveAddressManagementAdapter;
import com.belretra.baijinka.entity.ReceiveAddressManagementWithDefault;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAddressManagementActivity extends BaseActivity implements
        UserReceiveAddressView {

    private UserReceiveAddressPresenter addressPresenter;

    private ListView lvAddress;
    private TextView addAddress;

    private IOUtil ioUtil;
    private String accessToken;

    private ReceiveAddressManagementAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place, followed by notifyDataSetChanged, so it must
     * keep being the same list object.
     */
    private List<ReceiveAddressManagementWithDefault> dataList;

    private Context mContext;
    private RelativeLayout mReturn;
    private TextView mTitle;

    private RefreshLayout rflAddressManage;

    /**
     * Next page number to request; reset to 1 by pull-to-refresh and onResume, and incremented
     * after each page that is accepted.
     */
    private int page = 1;

    /**
     * Request code for both the edit and add screens; the reload in onResume refreshes the list
     * after either returns.
     */
    private static final int ADDRESS_EDIT = 10002;

    private ActivityManage activityManage;
    /**
     * When true, tapping an address returns it to the caller instead of opening the edit screen.
     */
    private boolean isChoosing = false;
    /**
     * Ids queued for deletion by the adapter callback, consumed one per request.
     */
    private List<Long> deleteIds;
    /**
     * Index of the next id to send. Example: ids [5, 9]; confirming sends 5 and sets 1, a 203
     * reply sends 9 and sets 2, the next 203 sees 2 >= 2 and reloads page 1.
     */
    private int currentDelete = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address_management);

        getExtra();
        initView();
        setListener();
    }

    private void getExtra() {
        activityManage = ActivityManage.getInstance();
        activityManage.addActivity(this);
        mContext = this.getApplicationContext();
        ioUtil = IOUtil.getInstance(mContext);
        accessToken = ioUtil.getToken();
        dataList = new ArrayList<>();

        addressPresenter = new UserReceiveAddressPresenter(this);
        mAdapter = new ReceiveAddressManagementAdapter(mContext, dataList, new ReceiveAddressManagementActivity.operateAddress() {
            @Override
            public void setDefault(boolean isDefault, int position) {
            }

            @Override
            public void deleteAddress(boolean isDelete, List<Long> receiveIds) {
                // A call with isDelete false is ignored, and no confirmation dialog appears.
                if (isDelete) {
                    deleteIds = receiveIds;
                    currentDelete = 0;
                        Dialog alertDialog = new AlertDialog.Builder(ReceiveAddressManagementActivity.this)
                                .setTitle("删除").setIcon(R.mipmap.ic_launcher)
                                .setMessage("确认删除？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the first id is sent here; the rest are sent from
                                        // getDeleteReceiveAddressResult as each reply arrives.
                                        addressPresenter.deleteReceiveAddress(ioUtil.getToken(), deleteIds.get(currentDelete));
                                        currentDelete++;
                                    }
                                }).setCancelable(false)
                                .create();
                        alertDialog.show();
                }
            }
        });
        // Defaults to false, so without the extra a tap opens the edit screen.
        isChoosing = getIntent().getBooleanExtra("isChoosing", false);
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        rflAddressManage = (RefreshLayout) findViewById(R.id.receive_address_management_rfl);
        lvAddress = (ListView) findViewById(R.id.receive_address_management_lv);
        addAddress = (TextView) findViewById(R.id.receive_address_management_add_address_tv);

        mTitle.setText("地址管理");
        // The adapter already exists because getExtra runs before initView in onCreate.
        lvAddress.setAdapter(mAdapter);
    }

    private void setData() {
        addressPresenter.getReceiveAddressList(ioUtil.getToken(), page);
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addAddress.setOnClickListener(new AddNewAddressClick());
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final UserReceiveAddressResponseBean addressBean = mAdapter
                        .getItem(position).getData();
                if (isChoosing) {
                    Intent data = new Intent();
                    data.putExtra("isChoose", true);
                    data.putExtra("receiveId", addressBean.getReceiveId());
                    data.putExtra("name", addressBean.getReceiverName());
                    // Province, city, district and detail are joined with " - " into one display
                    // string for the caller.
                    data.putExtra("address",addressBean.getProvince() + " - " + addressBean.getCity() + " - " + addressBean.getDistrict() + " - " + addressBean.getDetilAddress());
                    data.putExtra("phone", addressBean.getReceiverPhone());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Intent detail = new Intent();
                    detail.setClass(mContext, ReceiveAddressDetailActivity.class);
                    // Only the id is passed; the detail screen loads the rest of the record
                    // itself.
                    detail.putExtra("receiveId", mAdapter.getItem(position).getData().getReceiveId());
                    startActivityForResult(detail, ADDRESS_EDIT);
                }
            }
        });

        rflAddressManage.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the current page, which already points past the last page
                // received.
                setData();
            }
        });
        rflAddressManage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the result handler clear the list instead of
                // appending.
                page = 1;
                setData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // onCreate does not load data, so this call also performs the first load.
        page = 1;
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    public interface operateAddress {
        public void setDefault(boolean isDefault, int position);

        public void deleteAddress(boolean isDelete, List<Long> receiveIds);
    }

    protected class AddNewAddressClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent addNewAddressIntent = new Intent();
            addNewAddressIntent.setClass(mContext,
                    ReceiveAddressAddActivity.class);
            startActivityForResult(addNewAddressIntent, ADDRESS_EDIT);
        }
    }

    @Override
    public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {
    }

    @Override
    public void getReceiveAddressListResult(
            UserReceiveAddressListResponseBean result) {
        // Both indicators are stopped first so they also clear when the result is null.
        rflAddressManage.setLoading(false);
        rflAddressManage.setRefreshing(false);
        if (result != null) {
            if (page == 1) {
                // Page 1 clears the list even if the reply is empty, and page still moves to 2
                // afterwards.
                dataList.clear();
                for (int i = 0; i < result.getList().size(); i++) {
                    ReceiveAddressManagementWithDefault aa = new ReceiveAddressManagementWithDefault();
                    // An isDefault value of exactly 1 marks the row as the default address.
                    aa.setDefault(result.getList().get(i).getIsDefault() == 1);
                    aa.setData(result.getList().get(i));
                    dataList.add(aa);
                }
                page++;
                mAdapter.notifyDataSetChanged();
            } else if (result.getList().size() != 0) {
                for (int i = 0; i < result.getList().size(); i++) {
                    ReceiveAddressManagementWithDefault aa = new ReceiveAddressManagementWithDefault();
                    aa.setDefault(result.getList().get(i).getIsDefault() == 1);
                    aa.setData(result.getList().get(i));
                    dataList.add(aa);
                }
                mAdapter.notifyDataSetChanged();
                page++;
            }
        }
    }

    @Override
    public void getCreateReceiveAddressResult(NormalResponseBean result) {
    }

    @Override
    public void getUpdateReceiveAddressResult(NormalResponseBean result) {
    }

    @Override
    public void getDeleteReceiveAddressResult(NormalResponseBean result) {
        if (result != null) {
            // 203 is treated as a successful delete; any other code shows "删除失败" and sends none of
            // the remaining ids.
            if (result.getCode() == 203) {
                if (currentDelete >= deleteIds.size()) {
                    page = 1;
                    // Once the queue is done, the list reloads from page 1 so deleted rows
                    // disappear.
                    setData();
                } else {
                    addressPresenter.deleteReceiveAddress(ioUtil.getToken(), deleteIds.get(currentDelete));
                    currentDelete++;
                }
            } else {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
