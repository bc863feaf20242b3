/*
 * Shows collected goods with a title, a description, a price and a thumbnail, plus an edit mode
 * for bulk selection. Each entry wraps a collection bean with a delete flag, and while editing
 * that flag drives a check image. setAllDeleteStatus sets every flag and refreshes the list;
 * isAllSelect tells whether all entries are flagged. Prices go through one DecimalFormat built in
 * the constructor and reused for every row.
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
import com.belretra.baijinka.entity.CollectionWithDeleteStatus;
import com.belretra.baijinka.net.response.UserCollectionResponseBean;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class CollectGoodAdapter extends BaseAdapter {

	private List<CollectionWithDeleteStatus<UserCollectionResponseBean>> items;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isEditting = false;
	/**
	 * The pattern "###0.00" gives no grouping separator and exactly two decimals, so 1234.5
	 * becomes "1234.50" and 0.5 becomes "0.50". DecimalFormat rounds half-even by default.
	 */
	private final DecimalFormat df;

	public CollectGoodAdapter(Context context, List<CollectionWithDeleteStatus<UserCollectionResponseBean>> titles) {
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
	    df = new DecimalFormat("###0.00");
	}
	
	public boolean isEdittingStatus() {
		return isEditting;
	}

	public int getCount() {
		return items.size();
	}

	public CollectionWithDeleteStatus<UserCollectionResponseBean> getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the flag changes; the caller must refresh the list, for example with
	 * notifyDataSetChanged, before rows show or hide their check images.
	 */
	public void setEdittingStatus(boolean edittingStatus) {
		isEditting = edittingStatus;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_collect_good,
					parent, false);
			holder.choosebox = (ImageView) convertView.findViewById(R.id.collect_good_choosebox_iv);
			holder.title = (TextView) convertView
					.findViewById(R.id.collect_good_title_tv);
			holder.mainPic = (ImageView) convertView
					.findViewById(R.id.collect_good_main_icon_iv);
			holder.detail = (TextView) convertView.findViewById(R.id.collect_good_detail_tv);
			holder.price = (TextView) convertView.findViewById(R.id.collect_good_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PLog.e(this.getClass(), "title=" + items.get(position).getCollectionData().getTitle());
		holder.title.setText(items.get(position).getCollectionData().getTitle());
		holder.detail.setText(items.get(position).getCollectionData().getAbout());
		// The price is prefixed with a currency sign and a space before the formatted number.
		holder.price.setText("￥ " + df.format(items.get(position).getCollectionData().getPrice()));
		// Both the visibility and the image are set on each bind, so a recycled row never keeps
		// the check state of the item it showed before.
		if (isEditting) {
			holder.choosebox.setVisibility(View.VISIBLE);
			if(items.get(position).isDelete()) {
				holder.choosebox.setImageResource(R.mipmap.choosed);
			} else {
				holder.choosebox.setImageResource(R.mipmap.unchoose);
			}
		} else {
			holder.choosebox.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(items.get(position).getCollectionData().getThumbnail(), holder.mainPic);
		return convertView;
	}
	
	/**
	 * Applies one status to every entry, then calls notifyDataSetChanged so visible rows pick it
	 * up.
	 */
	public void setAllDeleteStatus(boolean status) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setDelete(status);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns true only when the flagged count equals the list size, which includes an empty list.
	 * Five entries with five flagged gives true; five with four gives false.
	 */
	public boolean isAllSelect() {
		int deleteCount = 0;
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).isDelete()) {
				deleteCount++;
			}
		}
		if(deleteCount == items.size()) {
			return true;
		} else {
			return false;
		}
	}

	class ViewHolder {
		ImageView choosebox;
		TextView title;
		ImageView mainPic;
		TextView detail;
		TextView price;
	}

}
