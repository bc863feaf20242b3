/*
 * Shows a grid of picture URLs, optionally followed by a "btn" placeholder entry drawn as an
 * add-picture icon. refreshData replaces the whole list and decides whether to add the
 * placeholder.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureListAdapter extends BaseAdapter{

    private List<String> items;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * With this many pictures or more, refreshData adds no add-picture entry.
     */
    private final int MAXPICTURESCOUNT = 8 ;

    public PictureListAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.items = new ArrayList<>();
        this.mContext = mContext;


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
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
            convertView = inflater.inflate(R.layout.list_item_pics, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.list_item_grid_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 如果parent当前的子视图和position相等，那么才加载视图
        if(parent.getChildCount()==position){
            // The literal "btn" marks the add-picture entry rather than a URL.
            if(items.get(position).equals("btn")){
                PLog.e(this.getClass(), "current url 1 = "+ items.get(position)+ " position = "+ position);
                holder.pic.setImageResource(R.mipmap.grid_add_pic);
            }else{
                PLog.e(this.getClass(),"current url 2 = "+ items.get(position)+ " position = "+ position);
                ImageLoader.getInstance().displayImage(items.get(position), holder.pic);
            }
        }


        return convertView;
    }

    /**
     * Examples: 3 URLs give 4 entries ending in "btn"; 8 or more URLs give exactly those URLs; an
     * empty list gives only "btn". Each branch clears the old entries before adding the new ones.
     */
    public void refreshData(List<String> list){

        if (list.size() != 0) {

            if (list.size() < MAXPICTURESCOUNT) {
                items.clear();
                items.addAll(list);
                items.add("btn");
                notifyDataSetChanged();
            } else {

                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        } else {
            items.clear();
            items.add("btn");
            notifyDataSetChanged();
        }
    }

    class ViewHolder{

        ImageView pic;
    }
}
