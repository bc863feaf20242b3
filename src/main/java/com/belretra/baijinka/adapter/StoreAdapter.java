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
import com.belretra.baijinka.net.response.ServiceResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ServiceResponseBean> items;
	/**
	 * One holder field is shared by the whole adapter and rewritten on every getView call, so it
	 * only describes the row being bound in that call.
	 */
	private ViewHolder holder;
	private Context mContext;
	private final int ScreenWidth;

	public StoreAdapter(Context context, List<ServiceResponseBean> titles){
		inflater = LayoutInflater.from(context);
		this.items = titles;
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics() ;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE) ;
		wm.getDefaultDisplay().getMetrics(dm) ;
		// Width in pixels at construction time; the field is final, so it is not read again later.
		ScreenWidth = dm.widthPixels ;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ServiceResponseBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		if (convertView == null) {

			// A new row inflates once and caches its views in the tag; recycled rows reuse the
			// holder.
			convertView = inflater.inflate(R.layout.store_item, null);
			holder = new ViewHolder();

			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.club_item_layout_linear);

			holder.title = (TextView)convertView.findViewById(R.id.club_title_textview);
			holder.subTitle = (TextView)convertView.findViewById(R.id.club_subtitle_textview);
			holder.content = (TextView)convertView.findViewById(R.id.club_content_textview);
			holder.date = (TextView)convertView.findViewById(R.id.club_date_textview);
			holder.image = (ImageView)convertView.findViewById(R.id.club_item_imageview);
			holder.mask = (ImageView)convertView.findViewById(R.id.club_item_imageview_mask);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(items.get(position).getTitle());
		// A blank or whitespace-only discount hides the subtitle with INVISIBLE, which keeps its
		// space in the layout. getDiscount must not return null here, since trim is called on it.
		if (items.get(position).getDiscount().trim().equals("")) {
			holder.subTitle.setVisibility(View.INVISIBLE);
		} else {

			holder.subTitle.setVisibility(View.VISIBLE);
			holder.subTitle.setText(items.get(position).getDiscount());
		}
		holder.content.setText(items.get(position).getSubtitle());
		holder.date.setText("地址："+items.get(position).getAddress());

		// Height is computed as ScreenWidth*3 then /5 in integer math: a width of 1080 gives
		// 3240/5 = 648. The same params object goes to both views so the mask covers the picture
		// exactly.
		RelativeLayout.LayoutParams imgvwDimens = new RelativeLayout.LayoutParams(ScreenWidth, ScreenWidth*3/5 );
		holder.image.setLayoutParams(imgvwDimens);
		holder.mask.setLayoutParams(imgvwDimens);

		// Loads the pic URL into the image view asynchronously; the view is returned before the
		// picture arrives.
		ImageLoader.getInstance().displayImage(items.get(position).getPic(), holder.image);

		return convertView;

	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView subTitle;
		TextView date;
		ImageView image;
		ImageView mask;

	}
}
