/*
 * Feeds a list view with article rows, each showing a title, a full-width picture, a creation date
 * and a read count. The constructor reads the screen width once. getView inflates a row only when
 * no recycled view is given, sizes its picture from that width and caches the child views in a
 * ViewHolder tag. Every call then rebinds all four views from the bean at that position.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored by reference, not copied, so changes to it appear once
	 * notifyDataSetChanged is called.
	 */
	private List<ArticleResponseBean> items;

	private LayoutInflater inflater;

	private Context mContext;
	private int screenWidth;
	private int imageHeight;

	public ArticleAdapter(Context context, List<ArticleResponseBean> titles) {
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Read once here; every row inflated later is sized from this value.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}	

	public int getCount() {
		return items.size();
	}

	public ArticleResponseBean getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_items_activity_article,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.items_activity_article_title);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.items_activity_article_pic);
			holder.date = (TextView) convertView
					.findViewById(R.id.items_activity_article_date);
			holder.readCount = (TextView) convertView
					.findViewById(R.id.items_activity_article_readcount);

			// The picture box is half as tall as it is wide: a 1080-pixel screen gives a 1080 by
			// 540 box. It is set only on fresh inflation, and recycled rows already carry it.
			imageHeight = screenWidth / 2;

			RelativeLayout.LayoutParams picMain = (RelativeLayout.LayoutParams) holder.pic
					.getLayoutParams();
			picMain.height = imageHeight;
			picMain.width = screenWidth;
			holder.pic.setLayoutParams(picMain);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getTitle());
		// The creation time is multiplied by 1000 to go from seconds to milliseconds before
		// formatting, so 1,500 becomes 1,500,000.
		holder.date.setText(DateUtils.formatDate(items.get(position).getCreateTime() * 1000L));
		ImageLoader.getInstance().displayImage(
				items.get(position).getMaxPic(), holder.pic);

		holder.readCount.setText(items.get(position).getViewNum() + " 已阅");
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView pic;
		TextView date;
		TextView readCount;
	}

}
