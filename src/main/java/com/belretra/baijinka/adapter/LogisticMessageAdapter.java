/*
 * Feeds a sticky-header list of messages and groups the rows under date headers. getView fills
 * each row with a title, a picture, detail text and an unread marker, and makes the picture open
 * PhotoActivity with its URL. getHeaderView and getHeaderId both derive a date string from the
 * message's push time. The id decides which rows share a header, and the header view shows that
 * date as text. Rows and headers are recycled through separate holder classes kept in the view
 * tags.
 */
package com.belretra.baijinka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.PhotoActivity;
import com.belretra.baijinka.net.response.MessageResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LogisticMessageAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<MessageResponseBean> items;

    public LogisticMessageAdapter(Context context, List<MessageResponseBean> data) {
        inflater = LayoutInflater.from(context);
        this.items = data;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageResponseBean getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent; the list adds the row itself.
            convertView = inflater.inflate(R.layout.message_logistic_grid_item, viewGroup,false);

            holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            holder.message_img = (ImageView) convertView.findViewById(R.id.message_img);
            holder.message_detail = (TextView) convertView.findViewById(R.id.message_detail);
            holder.red_spot_img = (ImageView) convertView.findViewById(R.id.red_spot_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.message_title.setText(items.get(position).getMessageTitle());
        ImageLoader.getInstance().displayImage(items.get(position).getMessagePic(), holder.message_img);
        holder.message_detail.setText(items.get(position).getMessageDetail());

        // A new listener is set on every bind, so a recycled row's picture opens the URL of the
        // item it shows now. It captures the final position.
        holder.message_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("url", items.get(position).getMessagePic());
                intent.setClass(mContext, PhotoActivity.class);
                // mContext is cast to Activity to set the transition, so this adapter must be
                // built with an Activity context or the click throws ClassCastException.
                mContext.startActivity(intent);

                ((Activity) mContext).overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
            }
        });

        // An isRead of 0 shows the red spot, and any other value hides it. Both branches are
        // needed because a recycled row may still show the previous item's state.
        if(items.get(position).getIsRead()==0){
            holder.red_spot_img.setVisibility(View.VISIBLE);
        }else{
            holder.red_spot_img.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if(convertView == null){
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.list_item_open_box_header, parent, false);
            holder.text = (TextView)convertView.findViewById(R.id.tv_open_date);
            convertView.setTag(holder);

        }else{
            holder = (HeaderViewHolder)convertView.getTag();
        }
        // The push time is scaled by 1000, as from seconds to milliseconds. The long literal makes
        // this long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        String headDate = DateUtils.formatDate(items.get(position).getPushTime() * 1000L);
        holder.text.setText(headDate);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String currentDate = DateUtils.formatDate(items.get(position).getPushTime() * 1000L);
        long headId = 0;
        try {
            // The formatted date is parsed back with the pattern yyyy.MM.dd, so rows whose push
            // times give the same date string get the same id and sit under one header. If parsing
            // throws, headId stays 0, and every such row shares header 0.
            headId = Long.valueOf(DateUtils.stringToLong(currentDate, "yyyy.MM.dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return headId;
    }


    class HeaderViewHolder {
        TextView text;
    }
    class ViewHolder {
        TextView message_title;
        ImageView message_img;
        TextView message_detail;
        ImageView red_spot_img;
    }
}
