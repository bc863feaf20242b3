/*
 * Shows shipment tracking for one parcel whose number and carrier come from the launching intent.
 * initView reads both extras, binds the header views and the record list, and for any non-null
 * carrier other than self-pickup opens a loading dialog and asks the presenter for the tracking
 * record. The presenter answers through getExpressResult, which closes the dialog and, on status
 * 0, fills the waybill number, the delivery status label, the latest record summary and the full
 * record list; other statuses show an error code. A carrier icon is set for the two carriers that
 * have an image.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.entity.ExpressRecord;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.ExpressPresenter;
import com.belretra.baijinka.net.response.ExpressAiResponseBean;
import com.belretra.baijinka.net.view.ExpressView;
import com.belretra.baijinka.util.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExpressDetailActivity extends BaseActivity implements ExpressView {
    private RelativeLayout mReturn;
    private TextView mTitle;
    private TextView express_name;
    private TextView express_id;
    private TextView express_state;
    private ImageView express_icon;
    private TextView state1;
    private TextView time1;
    private ExpressDetailListAdapter mAdapter;
    private ExpressPresenter mPresenter;
    private String number;
    private LoadingDialogFragment mLoadingDialogFragment;


    /**
     * Labels are indexed directly by the delivery status number, so status 2 selects the third
     * label.
     */
    private String[] expressStatus = new String[]{"", "在途中", "派件中", "已签收", "派送失败(拒签等)"};
    /**
     * Backing list shared with mAdapter; each successful result refills it in place.
     */
    private List<ExpressRecord> mData = new ArrayList<>();

    /**
     * Carrier name from the company extra; it decides both whether a query is sent and which icon
     * is shown, and it is null when the extra is missing.
     */
    private String express_company = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);
        // Title views are bound before setListener runs, because the back bar found here is the
        // view that listener is attached to.
        initTitle();
        initView();


        setListener();


    }
    private void initTitle() {
        mTitle = (TextView)findViewById(R.id.title);
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle.setText("物流详情");
    }
    public void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        Intent intent = getIntent();
        number = intent.getStringExtra("number");


        express_company = intent.getStringExtra("company");
        express_icon = (ImageView) findViewById(R.id.express_icon);
        express_name = (TextView) findViewById(R.id.express_name);
        express_id = (TextView) findViewById(R.id.express_id);
        express_state = (TextView) findViewById(R.id.express_state);
        // Records are drawn by ExpressDetailListAdapter over mData inside this NoScrollListView.
        NoScrollListView listView = (NoScrollListView) findViewById(R.id.listView);
        state1 = (TextView) findViewById(R.id.state1);
        time1 = (TextView) findViewById(R.id.time1);
        mAdapter = new ExpressDetailListAdapter(this, mData);
        listView.setAdapter(mAdapter);

        mPresenter = new ExpressPresenter(this);

        mLoadingDialogFragment = new LoadingDialogFragment();

        if (express_company != null) {
            // Self-pickup orders have no waybill, so fixed texts are shown and no request is sent.
            if (express_company.equals("自提")) {
                express_name.setText("承运公司：自提");
                express_state.setText("物流状态：未知");
                express_id.setText("运单编号：无");
            } else {
                // The loading dialog opens only for the query, whose result dismisses it.
                mLoadingDialogFragment.show(getFragmentManager(), "LoadingDialogFragment");
                mPresenter.getExpressRecord(number);
            }
        }
        express_name.setText("承运公司：" + express_company);

        if (express_company != null) {
            // Only EMS and SF Express have their own icons; any other carrier leaves the icon
            // unchanged.
            if (express_company.equals("EMS")) {
                express_icon.setImageResource(R.mipmap.ems);
            } else if (express_company.equals("顺丰快递")) {
                express_icon.setImageResource(R.mipmap.sf);
            }
        }


    }


    @Override
    public void getExpressResult(ExpressAiResponseBean result) {
        // The dialog is dismissed before the result is checked, so it closes on failure as well as
        // on success.
        mLoadingDialogFragment.dismiss();
        if (result == null) {
            Toast.makeText(this, "物流信息查询失败", Toast.LENGTH_SHORT).show();
        } else {
            // Status 0 marks a successful query; any other value is shown as an error code in the
            // summary row, and the record list is left unchanged.
            if (result.getStatus() == 0) {
                express_id.setText("运单编号：" + number);
                express_state.setText("物流状态：" + expressStatus[result.getResult().getDeliverystatus()]);
                // The first record fills the top summary row; with no records yet it stays as it is.
                if (!result.getResult().getList().isEmpty()) {
                    state1.setText(result.getResult().getList().get(0).getStatus());
                    time1.setText(result.getResult().getList().get(0).getTime());
                }
                // Old records are cleared before copying, so a repeated result replaces the list
                // instead of duplicating its entries.
                mData.clear();
                for (ExpressRecord expressrecord:result.getResult().getList()) {
                    mData.add(expressrecord);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                state1.setText("查询错误：" + result.getStatus());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Paired with the onPause calls so Umeng records both the page visit and the session for
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
