/*
 * Backs the shopping-cart list: each row shows one cart entry's cover image, title, SKU spec,
 * price and quantity, with a selection toggle and, in edit mode, minus and plus buttons. A
 * quantity change is written into the row bean, sent to the server through a TrolleyPresenter that
 * answers back to this adapter as its TrolleyView, and the new total of selected rows is pushed to
 * the editItems callback. The adapter holds the caller's list object itself, so the selection
 * flags and quantities it changes are seen by whoever passed that list in. The helper methods at
 * the end read the same selection state to give the total, the all-selected flag, the selected
 * cart IDs and a JSON copy of the selected beans.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.TrolleyActivity;
import com.belretra.baijinka.net.presenter.TrolleyPresenter;
import com.belretra.baijinka.net.request.TrolleyRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.TrolleyDetailResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;
import com.belretra.baijinka.net.view.TrolleyView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的适配器
 */
public class TrolleyAdapter extends BaseAdapter implements TrolleyView {

    /**
     * The very list given to the constructor; rows are changed in place (choosed flag, cart num)
     * and the adapter never copies it.
     */
    private List<TrolleyDetailResponseBean> items;
    private LayoutInflater inflater;
    private Context mContext;
    //编辑状态控制参数
    private boolean editStatus = false;

    /**
     * Scratch quantity shared by getView and every row's minus and plus listeners; each listener
     * reloads it from its bean before use, so no value carries over from one click to the next.
     */
    private long countTemp;

    /**
     * Built with this adapter as its view, so server replies come back through the TrolleyView
     * methods below.
     */
    private final TrolleyPresenter mPresenter;
    /**
     * Told the new selected total after each change, and asked to delete or select a row by
     * position.
     */
    private TrolleyActivity.editItems editItemsView;

    /**
     * 通过IOUtil可以获取用户信息
     */
    private IOUtil ioUtil;

    /**
     * Only stores references; the list is not copied, and the IOUtil instance later supplies the
     * token for update requests.
     */
    public TrolleyAdapter(Context context, List<TrolleyDetailResponseBean> titles, TrolleyActivity.editItems editItemsView) {
        super();
        inflater = LayoutInflater.from(context);
        items = titles;
        mContext = context;
        mPresenter = new TrolleyPresenter(this);
        this.editItemsView = editItemsView;
        ioUtil = IOUtil.getInstance(mContext);
    }

    @Override
    public int getCount() {
        // Follows the shared list, so after the caller changes that list it has to call
        // notifyDataSetChanged for the ListView to catch up.
        return items.size();
    }

    @Override
    public TrolleyDetailResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot rather than the cart entry when
        // rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row inflates the layout once and caches its views in a ViewHolder; a recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.list_item_trolley, parent, false);
            holder.title = (TextView) convertView
                    .findViewById(R.id.list_item_trolley_title_tv);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.list_item_trolley_subtitle_tv);

            holder.chooseIcon = (ImageView) convertView
                    .findViewById(R.id.list_item_trolley_choose_iv);
            holder.pic = (ImageView) convertView
                    .findViewById(R.id.list_item_trolley_main_icon_iv);
            holder.price = (TextView) convertView
                    .findViewById(R.id.list_item_trolley_price_tv);
            holder.count = (TextView) convertView
                    .findViewById(R.id.list_item_trolley_count_tv);
            holder.chooseArea = (RelativeLayout) convertView
                    .findViewById(R.id.list_item_trolley_choose_rl);
            holder.countChangeLl = (LinearLayout) convertView
                    .findViewById(R.id.list_item_trolley_count_edit_ll);
            holder.countEdit = (TextView) convertView
                    .findViewById(R.id.list_item_trolley_count_edit_tv);
            holder.min = (ImageView) convertView
                    .findViewById(R.id.list_item_trolley_count_min_iv);
            holder.plus = (ImageView) convertView
                    .findViewById(R.id.list_item_trolley_count_plus_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //产品封面图
        ImageLoader.getInstance().displayImage(
                (items.get(position).getGoodsModel().getHotPic()),
                holder.pic);

        // Listeners below capture this bean and holder; since each getView call sets new
        // listeners, a recycled row always acts on the bean it currently shows.
        final TrolleyDetailResponseBean tb = items.get(position);

        //价格格式化
        DecimalFormat df=new DecimalFormat("###0.00");

        if (tb.isChoosed()) {
            holder.chooseIcon.setImageResource(R.mipmap.choosed);
        } else {
            holder.chooseIcon.setImageResource(R.mipmap.unchoose);
        }
        holder.title.setText(tb.getGoodsModel().getGoodsTitle());
        holder.subtitle.setText(tb.getSkuModel().getSkuGague());
        // The format keeps two decimals, e.g. a price of 12.5 shows as "￥ 12.50".
        holder.price.setText("￥ " + df.format(tb.getSkuModel().getSkuPrice()));

        // Edit mode hides the plain "x3"-style count and shows the editable counter; the counter
        // text is set only in this branch or by the clamp and clicks below.
        if (editStatus) {
            holder.count.setVisibility(View.GONE);
            holder.countChangeLl.setVisibility(View.VISIBLE);
            holder.countEdit.setText(String.valueOf(tb.getCarModel().getNum()));
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.countChangeLl.setVisibility(View.GONE);
            holder.count.setText("x" + String.valueOf(tb.getCarModel().getNum()));
        }

        //数量超过库存时，将数量改为库存数并更新购物车
        if (tb.getCarModel().getNum() > tb.getSkuModel().getStockNumber()) {//大于库存数量时
            // A stored quantity above stock is clamped while the row is drawn, e.g. num 8 with
            // stock 5 becomes 5 in the bean, the counter, the server and the total; once num
            // equals stock this block no longer runs for that row.
            countTemp = tb.getSkuModel().getStockNumber();
            holder.countEdit.setText(String
                    .valueOf(countTemp));
            items.get(position).getCarModel().setNum(countTemp);
            //已获取数量，更新购物车数据
            TrolleyRequestBean trb = new TrolleyRequestBean();
            trb.setSkuId(items.get(position).getSkuModel().getSkuId());
            trb.setNum(countTemp);
            // The request is addressed by the cart entry id and carries the SKU id and the new
            // quantity.
            mPresenter.updateTrolleyItem(ioUtil.getToken(), items.get(position).getCarModel().getId(), trb);
            editItemsView.currentWholePrice(getPriceAmount());
        }

        // Minus button: lowers the quantity by one, hands quantities below 2 to deletion, and
        // handles a quantity already above stock.
        holder.min.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                countTemp = tb.getCarModel().getNum();
                if (countTemp > tb.getSkuModel().getStockNumber()) {//大于库存数量时
                    // In this above-stock case only the bean and the counter are set to the stock
                    // number; no update request or total change follows in this branch.
                    Toast.makeText(mContext, "数量不能超过限量哦", Toast.LENGTH_LONG).show();
                    countTemp = tb.getSkuModel().getStockNumber();

                    holder.countEdit.setText(String
                            .valueOf(countTemp));
                    items.get(position).getCarModel().setNum(countTemp);
                } else if (countTemp < 2) {
                    // Quantities of 1 or less are never decremented here; the row position goes to
                    // the host's deleteItems instead.
                    editItemsView.deleteItems(false, position);//数量不足2时交由删除处理
                } else {
                    // E.g. 5 becomes 4.
                    countTemp -= 1;

                    holder.countEdit.setText(String
                            .valueOf(countTemp));
                    // The bean must hold the new quantity before getPriceAmount runs, since the
                    // total is read from the beans.
                    items.get(position).getCarModel().setNum(countTemp);
                    //已获取数量，更新购物车数据
                    TrolleyRequestBean trb = new TrolleyRequestBean();
                    trb.setSkuId(items.get(position).getSkuModel().getSkuId());
                    trb.setNum(countTemp);
                    mPresenter.updateTrolleyItem(ioUtil.getToken(), items.get(position).getCarModel().getId(), trb);
                    editItemsView.currentWholePrice(getPriceAmount());
                }
            }
        });

        // Plus button: raises the quantity by one, refusing at stock and pulling an above-stock
        // quantity back down to stock.
        holder.plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                countTemp = tb.getCarModel().getNum();
                // At exactly the stock number nothing changes; the toast is the only effect.
                if (countTemp == tb.getSkuModel().getStockNumber()) {
                    Toast.makeText(mContext, "数量不能超过限量哦", Toast.LENGTH_LONG).show();
                } else if (countTemp > tb.getSkuModel().getStockNumber()) {
                    Toast.makeText(mContext, "数量不能超过限量哦", Toast.LENGTH_LONG).show();
                    // Above stock the quantity drops to stock and is synced like any other edit.
                    countTemp = tb.getSkuModel().getStockNumber();

                    holder.countEdit.setText(String
                            .valueOf(countTemp));
                    items.get(position).getCarModel().setNum(countTemp);
                    //已获取数量，更新购物车数据
                    TrolleyRequestBean trb = new TrolleyRequestBean();
                    trb.setSkuId(items.get(position).getSkuModel().getSkuId());
                    trb.setNum(countTemp);
                    mPresenter.updateTrolleyItem(ioUtil.getToken(), items.get(position).getCarModel().getId(), trb);
                    editItemsView.currentWholePrice(getPriceAmount());
                } else {
                    // E.g. 3 with stock 10 becomes 4, then the bean, server and total are updated
                    // as in the minus handler.
                    countTemp += 1;
                    holder.countEdit.setText(String
                            .valueOf(countTemp));
                    items.get(position).getCarModel().setNum(countTemp);
                    //已获取数量，更新购物车数据
                    TrolleyRequestBean trb = new TrolleyRequestBean();
                    trb.setSkuId(items.get(position).getSkuModel().getSkuId());
                    trb.setNum(countTemp);
                    mPresenter.updateTrolleyItem(ioUtil.getToken(), items.get(position).getCarModel().getId(), trb);
                    editItemsView.currentWholePrice(getPriceAmount());
                }
            }
        });

        // Tapping the choose area flips the row's flag, pushes the new total, tells the host which
        // row was chosen, and redraws so the icon matches.
        holder.chooseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).isChoosed()) {
                    items.get(position).setChoosed(false);
                } else {
                    items.get(position).setChoosed(true);
                }
                editItemsView.currentWholePrice(getPriceAmount());
                editItemsView.chooseItems(true, position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView price;
        TextView count;
        ImageView chooseIcon;
        ImageView pic;
        TextView countEdit;
        ImageView min;
        ImageView plus;
        RelativeLayout chooseArea;
        LinearLayout countChangeLl;
    }

    @Override
    public void getTrolleyListResult(TrolleyListResponseBean result) {

    }

    @Override
    public void addGoodsToTrolleyResult(NormalResponseBean result) {

    }

    @Override
    public void updateTrolleyItemResult(NormalResponseBean result) {
        // Redraws all rows once the presenter reports the result of an update request.
        notifyDataSetChanged();//更新UI
    }

    @Override
    public void deleteTrolleyItemResult(NormalResponseBean result) {

    }

    @Override
    public void getTrolleySumResult(NormalResponseBean<TrolleySumResponseBean> result) {

    }


    /**
     * 设置编辑状态
     */
    public void setEditStatus(boolean status) {
        // Redrawing makes every row swap between the count label and the editable counter.
        editStatus = status;
        notifyDataSetChanged();
    }

    /**
     * 获取编辑状态
     */
    public boolean getEditStatus() {
        return editStatus;
    }

    /**
     * 全选/全不选
     */
    public void chooseAll(boolean c) {
        // Sets the same flag on every row, then redraws so all icons change together.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChoosed(c);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的产品总价
     */
    public double getPriceAmount() {
        // Sums price times quantity over selected rows, e.g. 12.5 x 3 and 2.0 x 1 give 39.5;
        // nothing selected or an empty list gives 0.
        double amount = 0;
        for (TrolleyDetailResponseBean tb : items) {
            if (tb.isChoosed()) {
                amount += (tb.getSkuModel().getSkuPrice() * tb.getCarModel().getNum());
                // Logs the running total after each selected row is added.
                PLog.e(getClass(), "whole price=" + String.valueOf(amount));
            }
        }
        return amount;
    }

    /**
     * 判断是否已经选择全部
     *
     * @return
     */
    public boolean isChooseAll() {
        int chooseCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChoosed()) {
                chooseCount++;
            }
        }
        // An empty list counts as all selected, since 0 equals 0.
        return chooseCount == items.size();
    }

    /**
     * 获取已选择项的购物车ID列表
     *
     * @return
     */
    public List<Long> getIDs() {
        // Collects the cart entry IDs of selected rows in list order; the list is empty when
        // nothing is selected.
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChoosed()) {
                ids.add(items.get(i).getCarModel().getId());
            }

        }
        return ids;
    }

    /**
     * 将已经选择的Beans转换成JSON字符串
     *
     * @return
     */
    public String getChoosedBean() {
        List<TrolleyDetailResponseBean> choosedList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChoosed()) {
                choosedList.add(items.get(i));
            }
        }
        Gson gson = new Gson();
        // Serializes the selected beans with Gson as a JSON array, which is "[]" when nothing is
        // selected.
        return gson.toJson(choosedList);
    }
}
