/*
 * Shows collected reading items with a title, a description and a thumbnail, and supports an edit
 * mode for bulk selection. Each entry pairs a collection bean with a delete flag. While editing,
 * getView shows a check image that follows the flag; outside editing the image is hidden.
 * setAllDeleteStatus sets every flag and refreshes the list, and isAllSelect answers whether every
 * entry is flagged.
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

public class CollectReadAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, and the delete flags are changed on its entries in
	 * place.
	 */
	private List<CollectionWithDeleteStatus<UserCollectionResponseBean>> items;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * One edit mode for the whole list, false until setEdittingStatus changes it.
	 */
	private boolean isEditting = false;

	public CollectReadAdapter(Context context, List<CollectionWithDeleteStatus<UserCollectionResponseBean>> titles) {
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
	 * Stores the new mode without redrawing; rows reflect it only after a refresh such as
	 * notifyDataSetChanged.
	 */
	public void setEdittingStatus(boolean edittingStatus) {
		isEditting = edittingStatus;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_collect_read,
					parent, false);
			holder.choosebox = (ImageView) convertView.findViewById(R.id.collect_read_choosebox_iv);
			holder.title = (TextView) convertView
					.findViewById(R.id.collect_read_title_tv);
			holder.mainPic = (ImageView) convertView
					.findViewById(R.id.collect_read_main_icon_iv);
			holder.detail = (TextView) convertView.findViewById(R.id.collect_read_detail_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PLog.e(this.getClass(), "title=" + items.get(position).getCollectionData().getTitle());
		holder.title.setText(items.get(position).getCollectionData().getTitle());
		holder.detail.setText(items.get(position).getCollectionData().getAbout());
		// Sets both the visibility and the image on every bind, because recycled rows may carry
		// another item's check state.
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
	 * Sets the flag on every entry and then refreshes, so visible check images change at once.
	 */
	public void setAllDeleteStatus(boolean status) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setDelete(status);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Compares the flagged count with the size; an empty list gives true, since both are 0, and
	 * two flagged out of three gives false.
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
