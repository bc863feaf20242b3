/*
 * Lists order line items, one row per entry, and shows an order summary block on rows flagged
 * isLastOne. Each OrderItemBean carries a detail model and an order model. The detail model gives
 * the title, spec, unit price, count and picture. The order model gives the state, which
 * getStateText turns into a label, plus the total and the item count shown in the summary. Rows
 * are recycled through a ViewHolder kept in the tag, so the summary's visibility is set again on
 * every bind.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.entity.OrderItemBean;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * <ul>
 * <li>Description: Adapter to show the goods order </li>
 * </ul>
 */
public class MyGoodOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<OrderItemBean> items;

    public MyGoodOrderAdapter(Context context, List<OrderItemBean> titles) {
        inflater = LayoutInflater.from(context);
        this.items = titles;
        mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false lets the row take the list's
            // layout params while the list itself adds the row.
            convertView = inflater.inflate(R.layout.list_item_good_order, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.list_item_good_order_confirm_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.list_item_good_order_confirm_pic);
            holder.subtitle = (TextView) convertView.findViewById(R.id.list_item_good_order_confirm_subtitle);
            holder.price = (TextView) convertView.findViewById(R.id.list_item_good_order_confirm_price);
            holder.number = (TextView) convertView.findViewById(R.id.list_item_good_order_confirm_number);
            holder.contentRl = (RelativeLayout) convertView.findViewById(R.id.list_item_good_order_confirm_rl);
            holder.summary = (RelativeLayout) convertView.findViewById(R.id.list_item_order_summary);
            holder.state = (TextView) convertView.findViewById(R.id.list_item_good_order_state);
            holder.wholeNumber = (TextView) convertView.findViewById(R.id.list_item_good_order_whole_number);
            holder.wholePrice = (TextView) convertView.findViewById(R.id.list_item_good_order_whole_price);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderItemBean bean = items.get(position);
        // Two decimals with no grouping: a sku price of 5 shows as "5.00", and an order total of
        // 1234.5 shows as "1234.50".
        DecimalFormat df = new DecimalFormat("###0.00");

        // Logs the order model's order number through PLog at error level on every bind.
        PLog.e(getClass(), "order number = " + items.get(position).getOrderModel().getOrderNumber());
        // The line count follows an "x " prefix, so a count of 3 reads "x 3".
        holder.number.setText("x " + items.get(position).getDetailOrderModels().getCount());
        holder.title.setText(bean.getDetailOrderModels().getGoodsTitle());
        holder.subtitle.setText(bean.getDetailOrderModels().getSkuGague());
        holder.price.setText("￥ " + df.format(bean.getDetailOrderModels().getSkuPrice()));
        ImageLoader.getInstance().displayImage(bean.getDetailOrderModels().getHotPic(), holder.icon);
        // Only rows flagged isLastOne show the summary, and every other row sets it to GONE. The
        // explicit GONE keeps a recycled summary row from showing its old totals.
        if (bean.isLastOne()) {
            holder.summary.setVisibility(View.VISIBLE);
            // Load different state text according to the status code in response
            holder.state.setText(getStateText(bean.getOrderModel().getOrderState()));
            holder.wholePrice.setText("合计：￥" + df.format(bean.getOrderModel().getOrderCount()));
            // The item-count text is built from the order model's getOrderNumber value.
            holder.wholeNumber.setText("共" + bean.getOrderModel().getOrderNumber() + "件商品");
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Return different state description
     * @param i Order state
     * @return Description
     */
    private String getStateText(int i) {
        // Codes 0 to 6 map to fixed labels. Any other code, including a negative one, falls
        // through the switch and returns the empty string, which leaves the state view blank.
        String stateStr = "";
        switch (i) {
            case 0:
                stateStr = "全部";
                break;
            case 1:
                stateStr = "待付款";
                break;
            case 2:
                stateStr = "待发货";
                break;
            case 3:
                stateStr = "已发货";
                break;
            case 4:
                stateStr = "已退款";
                break;
            case 5:
                stateStr = "交易关闭";
                break;
            case 6:
                stateStr = "已收货";
                break;

        }
        return stateStr;
    }

    /**
     * Class to store the views hold by the view in each row of list view
     */
    class ViewHolder {
        TextView title;
        ImageView icon;
        TextView subtitle;
        TextView price;
        TextView number;
        RelativeLayout contentRl;
        RelativeLayout summary;
        TextView state;
        TextView wholeNumber;
        TextView wholePrice;
    }
}
