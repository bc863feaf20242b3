/*
 * Lists digital coupons, one row per DigitalCouponResponseBean. Each row takes its title, subtitle
 * and validity dates from the bean's birth gift model, and its logo and name from the brand model.
 * Rows are inflated only when no recycled view is supplied, and they cache their views in a
 * ViewHolder tag. The logo is loaded by the Universal Image Loader singleton, and the status code
 * decides whether an overlay mask with one of two images covers the row.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.DigitalCouponResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DigitalCouponAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private Context mContext;
	
	private List<DigitalCouponResponseBean> items;
	
	public DigitalCouponAdapter(Context context,List<DigitalCouponResponseBean> titles){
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
		// findViewById runs once per inflated row; recycled rows get their cached holder back from
		// the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_digital_coupon, parent,
					false);
			holder.title = (TextView) convertView.findViewById(R.id.list_item_digital_title);	
			holder.subtitle = (TextView) convertView.findViewById(R.id.list_item_digital_subtitle);
			holder.logo = (RoundImageView) convertView.findViewById(R.id.list_item_digital_round_img);
			holder.availableTime = (TextView) convertView.findViewById(R.id.list_item_digital_available_time);
			holder.brandName = (TextView) convertView.findViewById(R.id.list_item_digital_brandId);
			holder.mask = (RelativeLayout) convertView.findViewById(R.id.item_authority_digital_coupon_mask);
			holder.maskImg = (ImageView) convertView.findViewById(R.id.item_authority_digital_coupon_mask_iv);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.title.setText(items.get(position).getBirthGiftModel().getTitle());
		holder.subtitle.setText(items.get(position).getBirthGiftModel().getSubTitle());
		// Start and end times are multiplied by the long 1000l before DateUtils.formatDate, e.g.
		// 1600000000 becomes 1600000000000.
		holder.availableTime.setText("有效期"+DateUtils.formatDate(items.get(position).getBirthGiftModel().getStartTime()*1000l)+"至"+DateUtils.formatDate(items.get(position).getBirthGiftModel().getEndTime()*1000l));
		ImageLoader.getInstance().displayImage(items.get(position).getBrandModel().getBrandPic(), holder.logo);
		// Joining with "" makes the value a String; a null brand name would display as "null".
		holder.brandName.setText(""+items.get(position).getBrandModel().getBrandName());
		
		// Status 0 hides the mask, 1 shows it with digital_coupon_isuse and 2 shows it with
		// digital_coupon_over; the mask is set on each bind for these codes because rows are
		// recycled.
		switch (items.get(position).getStatus()) {
		case 0:
			holder.mask.setVisibility(View.GONE);
			break;
		case 1:
			holder.mask.setVisibility(View.VISIBLE);
			holder.maskImg.setImageResource(R.mipmap.digital_coupon_isuse);
			break;
		case 2:
			holder.mask.setVisibility(View.VISIBLE);
			holder.maskImg.setImageResource(R.mipmap.digital_coupon_over);
			break;
		// Any other status leaves the mask as the recycled row last had it.
		default:
			break;
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView logo;
		TextView brandName;
		TextView availableTime;
		RelativeLayout mask;
		ImageView maskImg;
	}
}
