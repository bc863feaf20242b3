/*
 * Backs a list of local store entries, where each row shows a title, a subtitle and a background
 * picture, with a mask image laid over the picture. The constructor reads the screen width once,
 * and every bind uses it to size the picture and the mask to full width at a 5:2 ratio. Rows are
 * recycled through a ViewHolder kept in the view's tag. The caller's list is held by reference, so
 * getCount and getView always read its current contents.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.LocalStoreResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalStoreAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int ScreenWidth;
    private ViewHolder holder;
    private Context mContext;
    private List<LocalStoreResponseBean> items;

    public LocalStoreAdapter(Context context, List<LocalStoreResponseBean> titles) {
        inflater = LayoutInflater.from(context);
        this.items = titles;
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width of the default display in pixels. It is read only here, at construction, and
        // reused by every getView call.
        ScreenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LocalStoreResponseBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has no row to recycle. A new row is inflated, its
        // child views are looked up once and stored in the tag, and recycled rows then skip the
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_local_discount, null);

            holder = new ViewHolder();
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.club_item_layout_linear);

            holder.title = (TextView) convertView.findViewById(R.id.list_item_local_store_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.list_item_local_store_subtitle);
            holder.mask = (ImageView) convertView.findViewById(R.id.list_item_local_store_mask);
            holder.backgroundPic = (ImageView) convertView.findViewById(R.id.list_item_local_store_background);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The height is the integer two fifths of the width: on a 1080 px screen, 1080 * 2 / 5 =
        // 432 px. The same params are applied to both the picture and the mask, so the two always
        // get identical dimensions.
        RelativeLayout.LayoutParams imgvwDimens = new RelativeLayout.LayoutParams(ScreenWidth, ScreenWidth * 2 / 5);
        holder.backgroundPic.setLayoutParams(imgvwDimens);
        holder.mask.setLayoutParams(imgvwDimens);

        holder.title.setText(items.get(position).getTitle());
        holder.subTitle.setText(items.get(position).getSubtitle());
        // The bean's picture URL is passed to the shared ImageLoader singleton, which fills
        // backgroundPic.
        ImageLoader.getInstance().displayImage(items.get(position).getPic(), holder.backgroundPic);

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView backgroundPic;
        ImageView mask;
    }
}
