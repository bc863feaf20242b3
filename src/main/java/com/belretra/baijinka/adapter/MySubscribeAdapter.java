/*
 * Binds a list of user applications to list rows. Each row shows the linked activity's title, date
 * range, address, picture and a payment label. Rows whose activity is null are blanked, so a
 * recycled view does not show stale data.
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
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailResponseBean;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference and read directly on every call.
     */
    private List<UserApplyDetailResponseBean> items;
    private LayoutInflater inflater;
    private Context mContext;


    public MySubscribeAdapter(Context mContext, List<UserApplyDetailResponseBean> titles) {
        this.inflater = LayoutInflater.from(mContext);
        this.items = titles;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {

        // Logs the size on every call; the ListView calls getCount often, so this log repeats.
        PLog.e(this.getClass(),"count="+items.size());

        return items.size();
    }

    @Override
    public UserApplyDetailResponseBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_subscribe, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_subscribe_title_textview);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_subscribe_imageView);
            holder.time = (TextView) convertView.findViewById(R.id.item_subscribe_time_textview);
            holder.address = (TextView) convertView.findViewById(R.id.item_subscribe_address_textview);

            holder.state = (TextView) convertView.findViewById(R.id.state);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows without an activity are cleared, so a recycled view does not keep the previous
        // row's content.
        if(items.get(position).getActivity()!=null){

            PLog.e(this.getClass(),"getview"+String.valueOf(position)+" "+items.get(position).getActivity().getActivityAddress());
            ActivityDetailResponseBean ab = items.get(position).getActivity();
            holder.title.setText(ab.getActivityTitle());
            // Start and end times are multiplied by 1000L, so the values are treated as seconds
            // and passed to Validator.DateOnly as milliseconds. The long literal keeps the
            // multiplication in long arithmetic.
            holder.time.setText(Validator.DateOnly(ab.getStartTime()*1000L)+" - "+Validator.DateOnly(ab.getEndTime()*1000L));
            holder.address.setText(ab.getActivityAddress());
            ImageLoader.getInstance().displayImage(ab.getActivityPic(),holder.icon);




            // A price of exactly 0.0 shows the members-only label whatever isPay holds. Otherwise
            // isPay 1 means paid and 0 unpaid, and any other value leaves the label from the
            // recycled view.
            if(ab.getActivityPrice()==0.0){
                holder.state.setText("会员专享");
            }else{
                if(items.get(position).getIsPay()==1){
                    holder.state.setText("已付款");
                }else if(items.get(position).getIsPay()==0){
                    holder.state.setText("未付款");
                }
            }
        }else{
            holder.title.setText("");
            holder.time.setText("");
            holder.address.setText("");
            holder.state.setText("");
            // Cancels any image load still pending for this recycled ImageView, so a late download
            // cannot fill a row that has no activity, then clears the picture.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        return convertView;
    }

    class ViewHolder{
        TextView title;
        ImageView icon;
        TextView time;
        TextView address;

        TextView state;
    }
}
