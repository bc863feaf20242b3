/*
 * Binds CouponDetailResponse items to rows of the list_item_coupon_over layout, showing the ticket
 * price, threshold line and validity period as CouponListAdapter does, but through this layout's
 * own view ids. Rows are inflated only when no recycled view is supplied, and their child views
 * are cached in a ViewHolder kept in the row tag.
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

public class CouponListOverAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<CouponDetailResponse> items;
	
	private Context mContext;
	
	public CouponListOverAdapter(Context context,List<CouponDetailResponse> titles){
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
		// Only a freshly inflated row needs its views looked up; a recycled row hands back its
		// holder from getTag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_coupon_over, parent,
					false);
			holder.discount = (TextView) convertView.findViewById(R.id.list_item_discount_over);	
			holder.range = (TextView) convertView.findViewById(R.id.coupon_using_range_over_tv);
			holder.time = (TextView) convertView.findViewById(R.id.coupon_using_time_over_tv);
			holder.pic = (ImageView) convertView.findViewById(R.id.list_item_coupon_over_pic);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.discount.setText(String.valueOf(items.get(position).getTicketPrice()));
		// A zero over price clears the range line, so a recycled row shows no threshold left from
		// an earlier item.
		if(items.get(position).getOverPrice() != 0)
		{
			// Prices are joined here without an int cast, so they appear in their own default
			// string form.
			holder.range.setText("满 "+items.get(position).getOverPrice()+" 元  减  "+items.get(position).getTicketPrice()+" 元");
		}
		else
		{
			holder.range.setText("");
		}
		if(items.get(position).getStartTime() != 0){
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
