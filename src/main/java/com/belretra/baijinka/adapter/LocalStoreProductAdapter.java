/*
 * Backs a list of local store products, and each row's sale status is recomputed whenever the list
 * rebinds. Each timer tick runs on the Timer's own thread and only posts notifyDataSetChanged
 * through a Handler. The Handler is bound to the looper of the thread that built the adapter, so
 * the rebind happens there. getView then compares each product's pre-sale time with the current
 * Unix stamp. It shows a countdown, a sold-out mask or no mask at all. Observer registration is
 * counted so that starting and stopping the timer follows the list attaching and detaching.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.LocalStoreProductResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <ul>
 * <li>Description: Adapter to show local store products</li>
 * </ul>
 */
public class LocalStoreProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int ScreenWidth;
    private ViewHolder holder;
    private Context mContext;
    private List<LocalStoreProductResponseBean> items;
    private DecimalFormat df;
    private Timer timer;
    /**
     * Counts the currently registered observers. Only the changes from zero to one and from one to
     * zero start or stop the timer.
     */
    private int observerCount;
    /**
     * Created on the constructing thread. Timer ticks post through it because the Timer thread is
     * not the thread that owns the list views.
     */
    public Handler handler;

    public LocalStoreProductAdapter(Context context, List<LocalStoreProductResponseBean> titles) {
        inflater = LayoutInflater.from(context);
        this.items = titles;
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ScreenWidth = dm.widthPixels;
        // Always two decimals and no grouping separator: 5 becomes "5.00" and 1234.5 becomes
        // "1234.50".
        df = new DecimalFormat("###0.00");
        handler = new Handler();
        // The countdown starts with the adapter and redraws every row once a second while a list
        // observes this adapter; it stops when the last list detaches and restarts on reattach.
        startCountDown();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LocalStoreProductResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The post-increment tests the old count, so only the first observer can start the timer.
        // The null check stops a second Timer from being created while the one started by the
        // constructor is still running.
        if (observerCount++ == 0 && timer == null) {
            startCountDown();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // The count is only decremented while it is positive, so an extra unregister cannot push
        // it below zero. Reaching zero cancels the timer and nulls it, because a cancelled
        // java.util.Timer cannot be scheduled again; the next first registration therefore builds
        // a fresh one.
        if (observerCount > 0 && --observerCount == 0 && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_local_store_product, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.list_item_local_store_product_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.list_item_local_store_product_subtitle);
            holder.pic = (ImageView) convertView.findViewById(R.id.list_item_local_store_product_pic_iv);
            holder.mask = (RelativeLayout) convertView.findViewById(R.id.list_item_local_store_product_mask);
            holder.status = (TextView) convertView.findViewById(R.id.list_item_local_store_product_status);
            holder.price = (TextView) convertView.findViewById(R.id.list_item_local_store_product_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocalStoreProductResponseBean lspb = items.get(position);
        holder.title.setText(lspb.getTitle());
        holder.subTitle.setText(lspb.getSubtitle());
        // The cost price goes through df, so a cost of 12 is shown after the currency sign as
        // "12.00".
        holder.price.setText("￥ " + df.format(lspb.getCostPrice()));
        ImageLoader.getInstance().displayImage(lspb.getPic(), holder.pic);
        // Time left before the pre-sale moment, with both values taken in the same unit. With
        // getPreSold at 1,000,060 and a current stamp of 1,000,000, waitTime is 60 and the
        // countdown branch runs. At or after that moment the value is zero or negative.
        long waitTime = lspb.getPreSold() - DateUtils.getUnixStamp();
        // Before the sale starts, the mask stays visible with the countdown text, which the
        // one-second rebind keeps up to date.
        if (waitTime > 0) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.status.setText("距开抢 " + DateUtils.getRestTimeInMinutes(waitTime));
        } else {
            // Once the sale has started, a sum of zero or less shows the mask with fixed status
            // text, and any positive sum hides the mask. Visibility is set in every branch because
            // a recycled row may still carry the previous item's state.
            if (lspb.getSum() <= 0) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.status.setText("已抢光");
            } else {
                holder.mask.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Class to store the views hold by the view each view in listview
     */
    class ViewHolder {
        TextView title;
        TextView subTitle;
        TextView price;
        TextView status;
        ImageView pic;
        RelativeLayout mask;
    }

    /**
     * Schedules a tick on a daemon Timer with no initial delay and a 1000 ms period; as a daemon,
     * the timer thread does not keep the process alive. Each tick does no view work itself and
     * only hands notifyDataSetChanged to the handler.
     */
    public void startCountDown() {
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
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }
}
