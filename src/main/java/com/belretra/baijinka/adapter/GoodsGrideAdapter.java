package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Grid of mall goods: picture, title and price.
 */
public class GoodsGrideAdapter extends BaseAdapter {
    private List<GoodResponseBean> items;
    private LayoutInflater inflater;

    public GoodsGrideAdapter(Context context, List<GoodResponseBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GoodResponseBean getItem(int position) {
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
        GoodResponseBean bean = items.get(position);
        holder.title.setText(bean.getGoodsTitle());
        holder.subtitle.setText("￥" + new DecimalFormat("###0.00").format(bean.getGoodsPrice()));
        ImageLoader.getInstance().displayImage(bean.getHotPic(), holder.pic);
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title;
        TextView subtitle;
    }
}
