/*
 * Shows collected activities, each with a title, a description and a thumbnail, and supports an
 * edit mode for bulk selection. Each list entry wraps a collection bean together with a delete
 * flag. In edit mode getView shows a check image that reflects the flag; otherwise it hides it.
 * setAllDeleteStatus sets every flag and refreshes the list, and isAllSelect reports whether every
 * flag is set, so a caller can drive a select-all control.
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

import java.util.List;

public class CollectActivityAdapter extends BaseAdapter {

	private List<CollectionWithDeleteStatus<UserCollectionResponseBean>> items;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The edit mode is shared by all rows and stays false until setEdittingStatus is called.
	 */
	private boolean isEditting = false;

	public CollectActivityAdapter(Context context, List<CollectionWithDeleteStatus<UserCollectionResponseBean>> titles) {
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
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
	 * Changes only the flag. Rows keep their old check-image visibility until the caller triggers
	 * a refresh such as notifyDataSetChanged.
	 */
	public void setEdittingStatus(boolean edittingStatus) {
		isEditting = edittingStatus;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_collect_activity,
					parent, false);
			holder.choosebox = (ImageView) convertView.findViewById(R.id.collect_activity_choosebox_iv);
			holder.title = (TextView) convertView
					.findViewById(R.id.collect_activity_title_tv);
			holder.mainPic = (ImageView) convertView
					.findViewById(R.id.collect_activity_main_icon_iv);
			holder.detail = (TextView) convertView.findViewById(R.id.collect_activity_detail_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PLog.e(this.getClass(), "title=" + items.get(position).getCollectionData().getTitle());
		holder.title.setText(items.get(position).getCollectionData().getTitle());
		holder.detail.setText(items.get(position).getCollectionData().getAbout());
		// Visibility and image are both set on every bind, because a recycled row may still carry
		// the state of a different item.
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
	 * Marks every entry, then calls notifyDataSetChanged so that visible rows redraw their check
	 * images.
	 */
	public void setAllDeleteStatus(boolean status) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setDelete(status);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Counts the flagged entries and compares the count with the list size. An empty list counts
	 * as all selected, since 0 equals 0. With three entries and two flagged, 2 is not 3, so the
	 * result is false.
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
	}

}
