/*
 * Binds a list of CouponDetailResponse objects to coupon rows that show the ticket price, an
 * optional spend-threshold line and a validity period. getView inflates a row only when no
 * recycled one is passed in. It caches the row's child views in a ViewHolder set as the row's tag,
 * then fills them from the item at that position. The list is held by reference, so edits to it
 * show once the list view refreshes.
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
import com.belretra.baijinka.net.response.CouponDetailResponse;
import com.belretra.baijinka.util.DateUtils;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<CouponDetailResponse> items;
	
	private Context mContext;
	
	public CouponListAdapter(Context context,List<CouponDetailResponse> titles){
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CouponDetailResponse getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_coupon, parent,
					false);
			holder.discount = (TextView) convertView.findViewById(R.id.list_item_discount);	
			holder.range = (TextView) convertView.findViewById(R.id.coupon_using_range_tv);
			holder.time = (TextView) convertView.findViewById(R.id.coupon_using_time_tv);
			holder.pic = (ImageView) convertView.findViewById(R.id.list_item_coupon_pic);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.discount.setText(String.valueOf(items.get(position).getTicketPrice()));
		// A zero threshold leaves the range line empty.
		if(items.get(position).getOverPrice() != 0)
		{
			// Prices are cast to int, so any fractional part is dropped: an over price of 100.5
			// and a ticket price of 20 give "满 100 元  减  20 元".
			holder.range.setText("满 "+(int)items.get(position).getOverPrice()+" 元  减  "+(int)items.get(position).getTicketPrice()+" 元");
		}
		else
		{
			holder.range.setText("");
		}
		if(items.get(position).getStartTime() != 0){
			// Stored times are multiplied by the long literal 1000l before formatting, e.g.
			// 1500000000 becomes 1500000000000.
			holder.time.setText(DateUtils.formatDate(items.get(position).getStartTime()*1000l)+"至"+
					DateUtils.formatDate(items.get(position).getEndTime()*1000l)+"可用");
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView discount;
		TextView range;
		TextView time;
		ImageView pic;
	}

}
