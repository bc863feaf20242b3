/*
 * Lists club activities with a title, an optional type subtitle, subtitle text, a start and end
 * date range, and a picture. The height passed to the constructor sizes one inner block of each
 * newly inflated row. getView keeps the current ViewHolder both in a field and in the row's tag,
 * and rebinds every view on each call.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClubMainListAdapter extends BaseAdapter {

	private List<ActivityDetailResponseBean> items;
	private LayoutInflater inflater;

	private Context mContext;
	private ViewHolder holder;
	/**
	 * A height supplied by the caller; a third of it becomes the height of each row's inner linear
	 * block.
	 */
	private int ITEM_HEIGHT;

	public ClubMainListAdapter(Context context,
			List<ActivityDetailResponseBean> titles, int Height) {
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
		ITEM_HEIGHT = Height;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ActivityDetailResponseBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.club_main_item, null);
			holder = new ViewHolder();
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.club_item_layout_linear);
			holder.title = (TextView) convertView.findViewById(R.id.club_title_textview);
			holder.subTitle = (TextView) convertView.findViewById(R.id.club_subtitle_textview);
			holder.content = (TextView) convertView.findViewById(R.id.club_content_textview);
			holder.date = (TextView) convertView.findViewById(R.id.club_date_textview);
			holder.image = (ImageView) convertView.findViewById(R.id.club_item_imageview);
			
			// Done only on fresh inflation, so recycled rows keep the size. A height of 900 gives
			// a 300-pixel block, and integer division drops the remainder, so 1000 gives 333.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
			linearParams.height = ITEM_HEIGHT / 3;
			ll.setLayoutParams(linearParams);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getActivityTitle());
		// A null or empty type hides the subtitle. Otherwise the subtitle is made visible again
		// explicitly, because a recycled row may have been hidden for an earlier item.
		if(items.get(position).getActivityType() == null) {
			holder.subTitle.setVisibility(View.GONE);
		} else {
			if(items.get(position).getActivityType().equals("")) {
				holder.subTitle.setVisibility(View.GONE);
			} else {
				holder.subTitle.setText(items.get(position).getActivityType());
				holder.subTitle.setVisibility(View.VISIBLE);
			}
		}
		holder.content.setText(items.get(position).getActivitySubtitle());
		// Start and end times are multiplied by 1000 to go from seconds to milliseconds, formatted
		// by Validator.DateOnly and joined with " - ".
		holder.date.setText(Validator.DateOnly(items.get(position).getStartTime() * 1000L) + " - " + Validator.DateOnly(items.get(position).getEndTime() * 1000L));
		ImageLoader.getInstance().displayImage(items.get(position).getActivityPic(), holder.image);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView content;
		TextView date;
		ImageView image;
	}
}
