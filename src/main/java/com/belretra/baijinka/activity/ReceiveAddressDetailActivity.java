/*
 * Shows one saved delivery address, chosen by the "receiveId" extra, for editing, and sends the
 * edited record back to the server. onCreate runs the setup in order: getExtra builds the loading
 * dialog, presenter and token store that setData needs, initView builds the area-picker dialog,
 * and setData requests the record. The overridden view methods receive the presenter's results.
 * getReceiveAddressByIdResult fills the form and stores addressId and isDefault, which SaveClick
 * later copies into the update request. A 202 reply to that update sets RESULT_OK and closes the
 * screen.
 */
package com.belretra.baijinka.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.request.UserAddressUpdateRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.belretra.baijinka.view.datapicker.CityPicker;
import com.umeng.analytics.MobclickAgent;

public class ReceiveAddressDetailActivity extends BaseActivity implements
        UserReceiveAddressView {

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtDetail;
    private TextView mTvAddress;
    private RelativeLayout mRlAddress;
    private TextView mTvConfirm;
    /**
     * Shown by setData while the record loads and dismissed when getReceiveAddressByIdResult runs.
     */
    private LoadingDialogFragment loadingFragment;
    private ActivityManage am;
    private IOUtil ioUtil;
    private Context mContext;
    private RelativeLayout mReturn;
    private TextView mTitle;

    /**
     * Stays null until the area row is first tapped, which is why SaveClick checks it before
     * reading a code from it.
     */
    private CityPicker citypicker;
    private AlertDialog alertDialog;
    /**
     * Inflated once in initDialog and kept so AddressClick can look up the picker inside it.
     */
    View customView;
    private UserReceiveAddressPresenter addressPresenter;

    /**
     * Id of the record being edited, taken from the intent; 0 when the extra is absent.
     */
    private long receiveId;
    /**
     * Area code sent with the update, set either from the loaded record or from the picker's "确定"
     * button, whichever ran last.
     */
    private long addressId;
    /**
     * Copied from the loaded record and sent back unchanged, so saving the form does not alter the
     * default flag.
     */
    private int isDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address_detail);
        // getExtra must run before setData, since setData uses the presenter, token store and
        // loading dialog created there.
        getExtra();
        initView();
        setListener();
        setData();
    }

    private void getExtra() {
        loadingFragment = new LoadingDialogFragment();
        mContext = this.getApplicationContext();
        addressPresenter = new UserReceiveAddressPresenter(this);
        ioUtil = IOUtil.getInstance(this);
        am = ActivityManage.getInstance();
        am.addActivity(this);

        receiveId = getIntent().getLongExtra("receiveId", 0);
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mEtName = (EditText) findViewById(R.id.receive_address_detail_name_et);
        mEtPhone = (EditText) findViewById(R.id.receive_address_detail_phone_et);
        mEtDetail = (EditText) findViewById(R.id.receive_address_detail_detail_address_et);
        mTvAddress = (TextView) findViewById(R.id.receive_address_detail_address_tv);
        mRlAddress = (RelativeLayout) findViewById(R.id.receive_address_detail_address_rl);
        mTvConfirm = (TextView) findViewById(R.id.receive_address_detail_btn_textview);
        mTitle.setText("收货地址");
        initDialog();
    }

    private void setListener() {
        mRlAddress.setOnClickListener(new AddressClick());
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvConfirm.setOnClickListener(new SaveClick());
    }

    private void setData() {
        // The request goes out before the loading dialog is shown; the dialog stays up until the
        // result callback dismisses it.
        addressPresenter.getReceiveAddressById(ioUtil.getToken(), receiveId);
        loadingFragment.show(getFragmentManager(), "拼命加载中");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause, so each visit to this screen is
        // timed separately.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    protected class AddressClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //此处是点击获取地址的触发的代码
            alertDialog.show();
            // Looking the picker up on every tap sets citypicker, which both the dialog's "确定"
            // button and the fallback in SaveClick then read.
            citypicker = (CityPicker) customView.findViewById(R.id.citypicker);
        }
    }

    /**
     * The dialog is built once and reused; the "确定" button copies the picker's city string into
     * the area field and its city code into addressId.
     */
    public void initDialog() {
        //引入自定义的布局
        customView = LayoutInflater.from(mContext).inflate(R.layout.city_picker_dialog, null);
        alertDialog = new AlertDialog.Builder(this)
                .setView(customView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mTvAddress.setText(citypicker.getCity_string());
                        addressId = Long.valueOf(citypicker.getCity_code_string());
                    }
                })
                .create();
    }

    protected class SaveClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String name = mEtName.getText().toString();
            String phone = mEtPhone.getText().toString();
            String detail = mEtDetail.getText().toString();
            // Area text is split on single spaces, e.g. "A B C" gives three parts; an empty field
            // gives one empty part, so the area check below shows "请选择地区".
            String[] address = mTvAddress.getText().toString().split(" ");

            // Fallback for when no area code was loaded or confirmed: if the picker has been
            // opened, its current code is used even though "确定" was never pressed.
            if (addressId == 0 && citypicker != null) {
                addressId = Long.valueOf(citypicker.getCity_code_string());
            }

            // Checks run in order and only the first failure is shown; the phone must be exactly
            // 11 characters and then also pass Validator.isMobile.
            if (name.equals("")) {
                Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
            } else if (phone.equals("")) {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else if (phone.length() != 11) {
                Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else if (detail.equals("")) {
                Toast.makeText(mContext, "详细地址不正确", Toast.LENGTH_SHORT).show();
            } else if (address.length < 3) {
                Toast.makeText(mContext, "请选择地区", Toast.LENGTH_SHORT).show();
            } else {
                if(!Validator.isMobile(phone)){
                    Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else{
                    //地址修改
                    UserAddressUpdateRequestBean urb = new UserAddressUpdateRequestBean();
                    urb.setAddressId(addressId);
                    // Parts map by position: 0 province, 1 city, 2 district; any parts beyond the
                    // third are ignored.
                    urb.setCity(address[1]);
                    urb.setProvince(address[0]);
                    urb.setDistrict(address[2]);
                    urb.setDetilAddress(detail);
                    urb.setReceiverName(name);
                    urb.setReceiverPhone(phone);
                    urb.setReceiveId(receiveId);
                    urb.setIsDefault(isDefault);
                    // No loading dialog is shown for the update; the reply arrives in
                    // getUpdateReceiveAddressResult.
                    addressPresenter.updateReceiveAddress(ioUtil.getToken(), receiveId, urb);
                }
            }
        }
    }

    @Override
    public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {
        // Dismissed before the null check so the dialog also closes when the load returns nothing.
        loadingFragment.dismiss();
        if (result != null) {
            mEtName.setText(result.getReceiverName());
            mEtPhone.setText(result.getReceiverPhone());
            mEtDetail.setText(result.getDetilAddress());
            // Joined with single spaces so that splitting in SaveClick yields the same three parts
            // again.
            mTvAddress.setText(result.getProvince() + " " + result.getCity()
                    + " " + result.getDistrict());
            // The record's area code, so the picker fallback in SaveClick is skipped whenever the
            // load succeeded.
            addressId = result.getAddressId();
            isDefault = result.getIsDefault();
        }
    }

    @Override
    public void getReceiveAddressListResult(
            UserReceiveAddressListResponseBean result) {
    }

    @Override
    public void getCreateReceiveAddressResult(NormalResponseBean result) {
    }

    @Override
    public void getUpdateReceiveAddressResult(NormalResponseBean result) {
        if (result != null) {
            PLog.e(this.getClass(), "code = " + result.getCode() + " message = " + result.getMessage());
            // 202 is treated as success; any other code keeps the screen open so the user can
            // retry, and a null result shows nothing.
            if (result.getCode() == 202) {
                Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the screen that started this one that the record changed.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getDeleteReceiveAddressResult(NormalResponseBean result) {
    }

}
