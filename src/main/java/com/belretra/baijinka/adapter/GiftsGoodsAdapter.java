/*
 * Shows birth gifts from a list of DigitalCouponResponseBean, each row taking the gift model's
 * title, subtitle and picture. Views are inflated once per new row and cached in a ViewHolder
 * stored as the row tag. They are reused when the list passes back a recycled row.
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
import com.belretra.baijinka.net.response.DigitalCouponResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftsGoodsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private Context mContext;
	
	private List<DigitalCouponResponseBean> items;
	
	public GiftsGoodsAdapter(Context context,List<DigitalCouponResponseBean> titles){
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DigitalCouponResponseBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is null only when the list has no row to recycle, so inflation and the view
		// lookups happen once per new row.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_gifts_goods_adapter, parent,
					false);
			holder.title = (TextView) convertView.findViewById(R.id.list_item_gifts_goods_confirm_title);	
			holder.subtitle = (TextView) convertView.findViewById(R.id.list_item_gifts_goods_confirm_subtitle);
			holder.logo = (ImageView) convertView.findViewById(R.id.list_item_gifts_goods_confirm_pic);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.title.setText(items.get(position).getBirthGiftModel().getTitle());
		holder.subtitle.setText(items.get(position).getBirthGiftModel().getSubTitle());
		// The gift picture URL is handed to the Universal Image Loader singleton, which loads it
		// into this row's ImageView.
		ImageLoader.getInstance().displayImage(items.get(position).getBirthGiftModel().getPic(), holder.logo);
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView logo;
	}
}
