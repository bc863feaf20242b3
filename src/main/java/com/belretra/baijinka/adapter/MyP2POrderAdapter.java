/*
 * Binds a list of order beans to list rows, choosing status text, colours, action buttons and a
 * payment countdown from each order's numeric status. The adapter is also the view for a presenter
 * that sends cancel and delete requests. A one-second timer posts notifyDataSetChanged through a
 * Handler, so every visible row is rebound and its countdown text recomputed each second. The
 * timer starts in the constructor, is started again when an observer registers while none is
 * running, and is cancelled when the observer count falls to zero. Row buttons open confirmation
 * dialogs and record the clicked position; the presenter's result callbacks later use that
 * position to update or remove the order.
 */
package com.belretra.baijinka.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.MyP2POrderDetailActivity;
import com.belretra.baijinka.net.presenter.LocalStoreProductOrderPresenter;
import com.belretra.baijinka.net.response.LocalStoreProductOrderDetailResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductOrderView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.IOUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  我的订单
 */

public class MyP2POrderAdapter extends BaseAdapter implements LocalStoreProductOrderView{

    /**
     * The caller's list is held by reference, so the status change in getCancelOrderResult and the
     * removal in getDeleteOrderResult are made to the caller's list as well.
     */
    private List<LocalStoreProductOrderDetailResponseBean> items;
    private LayoutInflater inflater;
    private Context mContext;

    private AlertDialog alertDeleteDialog;

    /**
     * Built with this adapter as its view, so the results of cancel and delete requests come back
     * through the getCancelOrderResult and getDeleteOrderResult callbacks below.
     */
    private final LocalStoreProductOrderPresenter mPresenter;
    /**
     * Supplies the token passed with every cancel and delete request.
     */
    private final IOUtil ioUtil;

    /**
     * Null while stopped; registerDataSetObserver uses null to decide whether a new timer must be
     * created.
     */
    private Timer timer;
    /**
     * Created on the thread that builds the adapter. Timer ticks run on the Timer's own thread and
     * are posted through this handler, so notifyDataSetChanged runs on the handler's thread.
     */
    private final Handler handler;
    /**
     * Count of registered observers, never decremented below zero; the timer is stopped when it
     * reaches zero.
     */
    private int observerCount = 0;

    /**
     * Position of the row whose cancel dialog was last opened, -1 until one is. It is read when
     * the cancel result arrives; deletePosition plays the same role for delete.
     */
    private int cancelPosition = -1;
    private int deletePosition = -1;

    /**
     * The timer is started here, before any observer has registered.
     */
    public MyP2POrderAdapter(Context mContext, List<LocalStoreProductOrderDetailResponseBean> listOrder) {
        this.inflater = LayoutInflater.from(mContext);
        this.items = listOrder;
        this.mContext = mContext;
        handler = new Handler();

        mPresenter = new LocalStoreProductOrderPresenter(this);
        ioUtil = IOUtil.getInstance(mContext);

        //定时器
        startCountDown();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LocalStoreProductOrderDetailResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        ViewHolder holder;

        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_p2p_order, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.list_item_p2p_order_title);
            holder.orderId = (TextView) convertView.findViewById(R.id.list_item_p2p_order_id);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.list_item_p2p_order_status);

            holder.orderImage = (ImageView) convertView.findViewById(R.id.list_item_p2p_order_pic);

            holder.price = (TextView) convertView.findViewById(R.id.list_item_p2p_order_price);
            holder.operaLeft = (TextView) convertView.findViewById(R.id.list_item_p2p_order_operate_left);
            holder.operaRight = (TextView) convertView.findViewById(R.id.list_item_p2p_order_operate_right);

            holder.countDownRl = (RelativeLayout) convertView.findViewById(R.id.list_item_p2p_order_countdown_rl);
            holder.countDownTv = (TextView) convertView.findViewById(R.id.list_item_p2p_order_countdown_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners created below can capture this row's bean.
        final LocalStoreProductOrderDetailResponseBean bean = items.get(position);
        // Always two decimals and no grouping, e.g. 12.5 is shown as "12.50" and 1234.567 as
        // "1234.57".
        DecimalFormat df = new DecimalFormat("###0.00");
        holder.orderId.setText(bean.getNumber());
        holder.title.setText(bean.getTitle());
        holder.price.setText(""+ df.format(bean.getSumPrice()));
        ImageLoader.getInstance().displayImage(bean.getProductModel().getPic(),holder.orderImage);


        //待付款，待使用，已完成，已取消

        switch (bean.getStatus()){
            case 0:
                holder.orderStatus.setText("待付款");
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.golden_word));
                holder.operaLeft.setVisibility(View.VISIBLE);
                holder.operaRight.setVisibility(View.VISIBLE);
                holder.operaLeft.setText("取消订单");
                holder.operaRight.setBackgroundResource(R.color.gray_word);
                holder.operaRight.setText("去付款");
                holder.operaRight.setBackgroundResource(R.color.golden_word);

                holder.countDownRl.setVisibility(View.VISIBLE);
                // Remaining time is 1800 minus the current stamp plus the creation stamp, i.e. a
                // 1800-unit window from creation. For example, created at 1000 and now 1600 gives
                // 1800 - 1600 + 1000 = 1200 for getMinutesTime. It is recomputed on every timer
                // tick because the whole list is rebound.
                holder.countDownTv.setText("支付倒计时 "+ DateUtils.getMinutesTime(1800L - DateUtils.getUnixStamp() + bean.getCreateTime()));
                break;
            case 1:
                holder.orderStatus.setText("待使用");
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.golden_word));
                holder.operaLeft.setVisibility(View.GONE);
                holder.operaRight.setVisibility(View.VISIBLE);
                holder.operaRight.setText("去使用");
                holder.operaRight.setBackgroundResource(R.color.golden_word);

                holder.countDownRl.setVisibility(View.GONE);
                break;
            case 2:
                holder.orderStatus.setText("已完成");
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.black_word));
                holder.operaLeft.setVisibility(View.GONE);
                holder.operaRight.setVisibility(View.GONE);

                holder.countDownRl.setVisibility(View.GONE);
                break;
            case 3:
                holder.orderStatus.setText("已取消");
                holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.gray_word));
                holder.operaLeft.setVisibility(View.GONE);
                holder.operaRight.setVisibility(View.VISIBLE);

                holder.countDownRl.setVisibility(View.GONE);
                holder.operaRight.setText("删除订单");
                holder.operaRight.setBackgroundResource(R.color.gray_word);
                break;
        }

        //取消订单
        holder.operaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read at click time. Only status 0 opens the cancel dialog, and the
                // left button is hidden for every other status.
                switch (bean.getStatus()){
                    case 0:
                        showCancelDialog(bean.getId());
                        // Recorded when the dialog opens, before the user confirms; opening
                        // another cancel dialog overwrites it.
                        cancelPosition = position;
                        break;
                }
            }
        });

        holder.operaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 opens the detail screen with gotoPay set and the product's oriented
                // value as payCardLimited. Status 1 opens it with only the id. Status 3 asks to
                // confirm deletion. Status 2 has no action, and its button is hidden.
                switch (bean.getStatus()){
                    case 0://待付款
                        Intent intent = new Intent();
                        intent.setClass(mContext, MyP2POrderDetailActivity.class);
                        intent.putExtra("gotoPay", true);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("payCardLimited",bean.getProductModel().getOriented());
                        mContext.startActivity(intent);
                        break;
                    case 1://待使用
                        Intent intentUse = new Intent();
                        intentUse.setClass(mContext, MyP2POrderDetailActivity.class);
                        intentUse.putExtra("id", bean.getId());
                        mContext.startActivity(intentUse);
                        break;
                    case 3: //删除订单

                        showDeleteDialog(bean.getId());
                        deletePosition = position;
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Maps 0 to 6 to status labels; any other value gives an empty string.
     */
    private String getStateText(int i){
        String stateStr = "" ;
        switch (i){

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
     * 启动倒计时
     */
    public void startCountDown(){
        // The task runs on the Timer thread, so it only posts the refresh to the handler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        };
        // A daemon timer; the first run is immediate (delay 0) and then repeats every 1000 ms.
        timer = new Timer(true);
        timer.schedule(task,0,1000);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        if (timer == null){
            startCountDown();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (observerCount > 0){
            observerCount--;
        }
        if (observerCount == 0 && timer != null){
            timer.cancel();
            timer = null;
        }
    }


    /**
     * The adapter only reacts to cancel and delete results; this callback and the next two do
     * nothing.
     */
    @Override
    public void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean result) {

    }

    @Override
    public void getOrderDetailResult(LocalStoreProductOrderDetailResponseBean result) {

    }

    @Override
    public void getGenerateOrderResult(NormalResponseBean<LocalStoreProductOrderDetailResponseBean> result) {

    }

    @Override
    public void getCancelOrderResult(NormalResponseBean result) {
        // A null result is reported as a network error. Code 203 is treated as success, and any
        // other code shows the server's message.
        if (result!= null){
            if (result.getCode()== 203){
                Toast.makeText(mContext,"订单已取消",Toast.LENGTH_SHORT).show();
                if (cancelPosition != -1){
                    // Sets the order to status 3 locally, so the row switches to the cancelled
                    // layout with its delete button without reloading the list.
                    items.get(cancelPosition).setStatus(3);
                    notifyDataSetChanged();
                }
            }else {
                Toast.makeText(mContext, result.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(mContext, "网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getDeleteOrderResult(NormalResponseBean result) {
        if (result!= null){
            if (result.getCode()== 203){
                Toast.makeText(mContext,"订单已删除",Toast.LENGTH_SHORT).show();
                if (deletePosition != -1){
                    // Removes the entry at the recorded position; rows after it move up by one.
                    items.remove(deletePosition);
                    notifyDataSetChanged();
                }
            }else {
                Toast.makeText(mContext, result.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(mContext, "网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    //提示框
    public void showDeleteDialog(final long id){
        // This dialog is kept in a field, while showCancelDialog uses a local variable.
        alertDeleteDialog = new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("删除订单")
                .setMessage("确定删除订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming only sends the request; the list changes when
                        // getDeleteOrderResult receives a 203 code. Because the dialog is not
                        // cancelable, only its two buttons close it.
                        mPresenter.deleteProductOrderById(id,ioUtil.getToken());
                    }
                })
                .setCancelable(false)
                .create();
        alertDeleteDialog.show();
    }


    //取消订单提示框
    public void showCancelDialog(final long id){

        Dialog alertDeleteDialog = new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Sends the cancel request; the row is updated in getCancelOrderResult.
                        mPresenter.cancelProductOrderById(id,ioUtil.getToken());
                    }
                })
                .setCancelable(false)
                .create();
        alertDeleteDialog.show();
    }

    /**
     * Holds the row's views, looked up once and stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder{

        TextView title;
        TextView orderId;
        TextView orderStatus;

        ImageView orderImage;

        TextView price;

        TextView operaLeft;
        TextView operaRight;

        RelativeLayout countDownRl;
        TextView countDownTv;
    }
}
