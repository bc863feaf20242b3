/*
 * Shows coupon codes with a chosen or unchosen icon on each row and gathers the chosen IDs. Each
 * row wraps an inner bean holding the id and code, plus an original index and a choosed flag. The
 * host flips a row through setBeanChoosed, which redraws the list, and later reads getChoosedIds
 * for the chosen IDs joined into one string.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.entity.UseableProductTicketResponseBean;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.StringUtils;

import java.util.List;

/**
 * 可用券码的适配器
 */
public class UseableProductTicketAdapter extends BaseAdapter {

    /**
     * The caller's list itself; choosed flags are flipped on its elements in place.
     */
    private List<UseableProductTicketResponseBean> items;
    private LayoutInflater inflater;
    private Context mContext;

    public UseableProductTicketAdapter(Context context, List<UseableProductTicketResponseBean> titles) {
        super();
        inflater = LayoutInflater.from(context);
        items = titles;
        mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UseableProductTicketResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row inflates the layout and caches its three views in a ViewHolder; a recycled
        // row takes the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.list_item_useable_product_ticket, parent, false);
            holder.index = (TextView) convertView
                    .findViewById(R.id.list_item_useable_product_ticket_index);
            holder.code = (TextView) convertView
                    .findViewById(R.id.list_item_useable_product_ticket_number);
            holder.status = (ImageView) convertView
                    .findViewById(R.id.list_item_useable_product_ticket_choose_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PLog.e(getClass(), "items.get(position).getBean().getCode() = " + items.get(position).getBean().getCode());
        // The number comes from the stored original index, not the row position, plus one, so
        // index 0 shows as "券码1".
        holder.index.setText("券码" + (items.get(position).getOriginIndex() + 1));
        holder.code.setText(StringUtils.getAddedSpacedStrWith4Char(items.get(position).getBean().getCode()));

        // The icon is set on every call, so a recycled row never keeps the previous row's state.
        if (items.get(position).isChoosed()){
            holder.status.setImageResource(R.mipmap.choosed);
        }else {
            holder.status.setImageResource(R.mipmap.unchoose);
        }
        return convertView;
    }

    class ViewHolder {
        TextView index;
        TextView code;
        ImageView status;
    }

    /**
     * 将已经选择的Ids以bjzx作为间隔符拼接
     *
     * @return
     */
    public String getChoosedIds() {
        // An empty result marks that no ID has been added yet, so the separator goes only between
        // IDs, e.g. chosen IDs 7 and 9 give "7bjzx9" and no choice gives "".
        String result = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChoosed()) {
                if (result.equals("")) {
                    result = String.valueOf(items.get(i).getBean().getId());
                } else {
                    result = result + "bjzx" + String.valueOf(items.get(i).getBean().getId());
                }
            }

        }
        return result;
    }

    /**
     * 更改选中的券码状态
     *
     */
    public void setBeanChoosed(int position){
        // Flips the row's flag and redraws so the icon follows.
        items.get(position).setChoosed(!items.get(position).isChoosed());
        notifyDataSetChanged();
    }
}
