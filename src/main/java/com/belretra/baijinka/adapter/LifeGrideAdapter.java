package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.LifeResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of life stories: picture, title and subtitle.
 */
public class LifeGrideAdapter extends BaseAdapter {
    private List<LifeResponseBean> items;
    private LayoutInflater inflater;

    public LifeGrideAdapter(Context context, List<LifeResponseBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LifeResponseBean getItem(int position) {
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
        LifeResponseBean bean = items.get(position);
        holder.title.setText(bean.getLifeTitle());
        holder.subtitle.setText(bean.getLifeSubtitle());
        ImageLoader.getInstance().displayImage(bean.getLifePic(), holder.pic);
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title;
        TextView subtitle;
    }
}
