package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of the newest items on the home page: picture, title and subtitle.
 */
public class NewGrideAdapter extends BaseAdapter {
    private List<HotAndNewResponseBean> items;
    private LayoutInflater inflater;

    public NewGrideAdapter(Context context, List<HotAndNewResponseBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HotAndNewResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_pic_text, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.grid_item_iv);
            holder.title = (TextView) convertView.findViewById(R.id.grid_item_title_tv);
            holder.subtitle = (TextView) convertView.findViewById(R.id.grid_item_subtitle_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotAndNewResponseBean bean = items.get(position);
        holder.title.setText(bean.getTitle());
        holder.subtitle.setText(bean.getSubtitle());
        ImageLoader.getInstance().displayImage(bean.getMinPic(), holder.pic);
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title;
        TextView subtitle;
    }
}
