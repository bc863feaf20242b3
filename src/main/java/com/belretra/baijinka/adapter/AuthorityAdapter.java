package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.AuthorityResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The user's privileges (MyAuthorityFragment): a picture and a title per row.
 */
public class AuthorityAdapter extends BaseAdapter {
    private List<AuthorityResponseBean> items;
    private LayoutInflater inflater;

    public AuthorityAdapter(Context context, List<AuthorityResponseBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AuthorityResponseBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_authority, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.item_authority_pic_iv);
            holder.title = (TextView) convertView.findViewById(R.id.item_authority_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getTitle());
        ImageLoader.getInstance().displayImage(items.get(position).getPic(), holder.pic);
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title;
    }
}
