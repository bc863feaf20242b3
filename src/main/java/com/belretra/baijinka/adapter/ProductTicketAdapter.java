/*
 * Lists every coupon code belonging to one product card. Each row shows a 1-based index, the code
 * spaced by StringUtils, and a status that controls the code colour and the status label.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.ProductTicketResponseBean;
import com.belretra.baijinka.util.StringUtils;

import java.util.List;

/**
 *  产品卡券对应的所有券码
 */

public class ProductTicketAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference and read on every getView.
     */
    private List<ProductTicketResponseBean> items;
    private LayoutInflater inflater;
    private Context mContext;

    public ProductTicketAdapter(Context mContext, List<ProductTicketResponseBean> listOrder) {
        this.inflater = LayoutInflater.from(mContext);
        this.items = listOrder;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductTicketResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        ViewHolder holder;

        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_product_ticket, parent, false);
            holder.index = (TextView) convertView.findViewById(R.id.list_item_product_ticket_index);
            holder.number = (TextView) convertView.findViewById(R.id.list_item_product_ticket_number);
            holder.status = (TextView) convertView.findViewById(R.id.list_item_product_ticket_status);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        // Index is 1-based, so position 0 shows "券码1".
        holder.index.setText("券码"+ (position +1));
        holder.number.setText(StringUtils.getAddedSpacedStrWith4Char(items.get(position).getCode()));

        //0未使用 1已使用 2已过期

        switch (items.get(position).getStatus()){
            case 0:
                holder.status.setVisibility(View.GONE);
                holder.number.setTextColor(mContext.getResources().getColor(R.color.black_word));
                break;
            case 1:

                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已使用");
                holder.number.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                break;
            case 2:
                holder.status.setVisibility(View.VISIBLE);
                holder.number.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                holder.status.setText("已过期");
                break;
        }
        return convertView;
    }


    /**
     * Holds the three row views, stored as the row view's tag so recycled rows skip findViewById.
     */
    class ViewHolder{

        TextView index;
        TextView number;
        TextView status;

    }
}
