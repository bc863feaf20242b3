/*
 * Binds cart entries to order-confirmation rows showing the goods title, SKU gauge, unit price,
 * quantity and picture. It can also total the order. Calling setNoneCount hides the quantity on
 * every row from then on.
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
import com.belretra.baijinka.net.response.TrolleyDetailResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  确认订单
 */
public class OrderConfirmAdapter extends BaseAdapter{

    /**
     * The caller's list is held by reference; getView and getSumPrice read it directly.
     */
    private List<TrolleyDetailResponseBean> items;
    private LayoutInflater inflater;
    private Context mContext;

    //针对在确认订单页面隐藏数量控件
    private boolean noneCount = false;

    public OrderConfirmAdapter(Context mContext, List<TrolleyDetailResponseBean> titles) {
        this.inflater = LayoutInflater.from(mContext);
        this.items = titles;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TrolleyDetailResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_order_confirm, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.list_item_order_confirm_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.list_item_order_confirm_subtitle);

            holder.number = (TextView) convertView.findViewById(R.id.list_item_order_confirm_number);
            holder.pic = (ImageView) convertView.findViewById(R.id.list_item_order_confirm_pic);
            holder.price = (TextView) convertView.findViewById(R.id.list_item_order_confirm_price);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DecimalFormat df = new DecimalFormat("###0.00");
        holder.title.setText(items.get(position).getGoodsModel().getGoodsTitle());
        holder.subtitle.setText(items.get(position).getSkuModel().getSkuGague());
        // Shows the unit price of one item with two decimals, not the line total.
        holder.price.setText("￥ "+ df.format(items.get(position).getSkuModel().getSkuPrice()));
        holder.number.setText("x "+ String.valueOf(items.get(position).getCarModel().getNum()));
        ImageLoader.getInstance().displayImage(items.get(position).getGoodsModel().getHotPic(),holder.pic);


        //隐藏数量
        if (noneCount){
            // The flag is never reset, so the number view is never made visible again; recycled
            // rows staying GONE is therefore consistent.
            holder.number.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Adds unit price times quantity over all entries, e.g. 2 x 9.90 plus 1 x 5.00 gives 24.80. An
     * empty list gives 0.0. The sum is a plain double and is not rounded.
     */
    public double getSumPrice(){
        double sumPrice = 0.0;
        for (int i = 0; i < items.size(); i++){
            sumPrice += items.get(i).getSkuModel().getSkuPrice()* items.get(i).getCarModel().getNum();
        }
        return sumPrice;
    }

    /**
     * One-way switch; notifyDataSetChanged makes the visible rows rebind with the quantity hidden.
     */
    public void setNoneCount(){
        noneCount = true;
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView title;
        TextView subtitle;

        TextView number;
        ImageView pic;
        TextView price;

    }
}
