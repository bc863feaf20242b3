/*
 * Binds a list of receive addresses to rows that show the name, phone, joined address and a
 * default marker, and wires three taps on each row. Tapping the default area moves the default
 * flag to that item in the shared list, sends an update request with isDefault 1 through the
 * presenter, and redraws the list. Tapping edit opens the detail screen with the item's receive
 * id. Tapping delete hands a one-element id list to the management activity's operateAddress
 * callback. The adapter also serves as the presenter's view, so update results arrive in its
 * get...Result methods.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.ReceiveAddressDetailActivity;
import com.belretra.baijinka.activity.ReceiveAddressManagementActivity;
import com.belretra.baijinka.entity.ReceiveAddressManagementWithDefault;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.request.UserAddressUpdateRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.IOUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAddressManagementAdapter extends BaseAdapter implements UserReceiveAddressView {
    private LayoutInflater inflater;
    private List<ReceiveAddressManagementWithDefault> items;
    /**
     * Written by the delete listener with the row position whose delete was last tapped.
     */
    private int deletePositon;
    private Context mContext;
    private final IOUtil ioUtil;
    private final UserReceiveAddressPresenter addressPresenter;
    /**
     * Callback into the management activity; deletes go through it rather than through this
     * adapter's presenter.
     */
    private ReceiveAddressManagementActivity.operateAddress  operateView;

    /**
     * The list is kept by reference, so default-flag changes made here are seen by whoever owns
     * the list.
     */
    public ReceiveAddressManagementAdapter(Context context, List<ReceiveAddressManagementWithDefault> titles, ReceiveAddressManagementActivity.operateAddress  operateView){
        inflater = LayoutInflater.from(context);
        this.items = titles;
        mContext = context;
        ioUtil = IOUtil.getInstance(mContext);
        // The presenter gets this adapter as its view, so the result of updateReceiveAddress comes
        // back to getUpdateReceiveAddressResult below.
        addressPresenter = new UserReceiveAddressPresenter(this);
        this.operateView = operateView;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReceiveAddressManagementWithDefault getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates once and caches its child views in a ViewHolder tag; a recycled row
        // reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();


            convertView = inflater.inflate(R.layout.list_item_receive_address_manage, parent, false);

            holder.name = (TextView)convertView.findViewById(R.id.receive_address_management_name_tv);
            holder.phone = (TextView)convertView.findViewById(R.id.receive_address_management_phone_tv);
            holder.address = (TextView)convertView.findViewById(R.id.receive_address_management_address_tv);
            holder.defaultImage = (ImageView)convertView.findViewById(R.id.receive_address_management_default_iv);
            holder.defaultLl = (LinearLayout)convertView.findViewById(R.id.receive_address_management_default_ll);
            holder.defaultText = (TextView)convertView.findViewById(R.id.receive_address_management_default_tv);
            holder.edit = (RelativeLayout)convertView.findViewById(R.id.receive_address_management_edit_rl);
            holder.delete = (RelativeLayout)convertView.findViewById(R.id.receive_address_management_delete_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below capture the item bound in this call, not whatever the
        // row shows later.
        final ReceiveAddressManagementWithDefault addressManagementWithDefault = items.get(position);
        holder.name.setText(addressManagementWithDefault.getData().getReceiverName());
        holder.phone.setText(addressManagementWithDefault.getData().getReceiverPhone());
        // Parts are joined with '-': province A, city B, district C and detail D give "A-B-C-D".
        holder.address.setText(addressManagementWithDefault.getData().getProvince() + '-' + addressManagementWithDefault.getData().getCity() + '-' +
                addressManagementWithDefault.getData().getDistrict() + '-' +addressManagementWithDefault.getData().getDetilAddress());
        // Both branches set the image, text and colour, so a recycled row never keeps the marker
        // of the item it showed before.
        if (addressManagementWithDefault.isDefault())
        {
            holder.defaultImage.setImageResource(R.mipmap.choosed);
            holder.defaultText.setText("默认地址");
            holder.defaultText.setTextColor(mContext.getResources().getColor(R.color.login_button_yellow));
        }
        else
        {
            holder.defaultImage.setImageResource(R.mipmap.unchoose);
            holder.defaultText.setText("设为默认");
            holder.defaultText.setTextColor(mContext.getResources().getColor(R.color.gray_word));
        }
        // Listeners are set again on every bind because a recycled row can stand for a different
        // position.
        holder.defaultLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultAddress(position);

            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ReceiveAddressDetailActivity.class);
                intent.putExtra("receiveId", addressManagementWithDefault.getData().getReceiveId());

                // NEW_TASK is needed because mContext is typed as a plain Context, and starting an
                // activity from a non-Activity context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddressById(addressManagementWithDefault.getData().getReceiveId());
                deletePositon = position;
            }
        });
        return convertView;
    }

    /**
     * Clears the flag on every item and sets it on the tapped one, so afterwards exactly one item
     * is marked default. The list changes before the request is sent, and notifyDataSetChanged
     * redraws it right away without waiting for the server result.
     */
    private void setDefaultAddress(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setDefault(false);
        }
        items.get(position).setDefault(true);
        // originData is the tapped item's data, so the address fields copied from it keep the
        // saved values; the receive id sent with the call also comes from the list.
        UserReceiveAddressResponseBean originData = items.get(position).getData();
        UserAddressUpdateRequestBean urb = new UserAddressUpdateRequestBean();
        urb.setAddressId(originData.getAddressId());
        urb.setCity(originData.getCity());
        urb.setDetilAddress(originData.getDetilAddress());
        urb.setDistrict(originData.getDistrict());
        urb.setProvince(originData.getProvince());
        urb.setReceiveId(originData.getReceiveId());
        urb.setReceiverName(originData.getReceiverName());
        urb.setReceiverPhone(originData.getReceiverPhone());
        // The request always carries isDefault 1, whatever the item's earlier state.
        urb.setIsDefault(1);
        addressPresenter.updateReceiveAddress(ioUtil.getToken(), items.get(position).getData().getReceiveId(), urb);
        notifyDataSetChanged();
    }
    /**
     * Wraps the single id in a list and calls deleteAddress with true as the first argument.
     */
    private void deleteAddressById(long id)
    {
        List<Long> deleteIds = new ArrayList<Long>();
        deleteIds.add(id);
        operateView.deleteAddress(true,deleteIds);
    }
    class ViewHolder {
        TextView name; //姓名
        TextView phone; //手机
        TextView address; //地址
        TextView defaultText; //默认
        ImageView defaultImage;
        LinearLayout defaultLl; //默认
        RelativeLayout edit; //编辑
        RelativeLayout delete; //删除
    }

    @Override
    public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {

    }

    @Override
    public void getReceiveAddressListResult(UserReceiveAddressListResponseBean result) {

    }

    @Override
    public void getCreateReceiveAddressResult(NormalResponseBean result) {

    }

    @Override
    public void getUpdateReceiveAddressResult(NormalResponseBean result) {
        if (result != null && result.getCode() == 202)
        {

        }
    }

    @Override
    public void getDeleteReceiveAddressResult(NormalResponseBean result) {

    }
}
