package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.MessagePresenter;
import com.belretra.baijinka.net.response.MessageResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.MoreTextView;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SystemMessageAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater inflater;
	private List<MessageResponseBean> items;
	private Context mContext;
	private MessagePresenter mPresenter;
	public SystemMessageAdapter(Context context, List<MessageResponseBean> titles, MessagePresenter presenter){
		inflater = LayoutInflater.from(context);
		this.items = titles;
		mContext = context;
		mPresenter = presenter;

	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MessageResponseBean getItem(int position) {
		return items.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listener can reach this row's views.
		final ViewHolder holder;

		holder = new ViewHolder();
		// Every call inflates a new row and ignores convertView, so each row starts with fresh
		// MoreTextView state.
		convertView = inflater.inflate(R.layout.message_system_grid_item, parent, false);

		holder.message_title = (TextView)convertView.findViewById(R.id.message_title);
		holder.moreTv = (MoreTextView)convertView.findViewById(R.id.moreTv);
		holder.red_spot_img = (ImageView)convertView.findViewById(R.id.red_spot_img);

		convertView.setTag(holder);
		holder.message_title.setText(items.get(position).getMessageTitle());
		holder.moreTv.setText(items.get(position).getMessageDetail());
		// An empty pic string puts a local drawable into the text view; otherwise the pic string
		// is passed on. getMessagePic must not return null, since equals is called on it.
		if (items.get(position).getMessagePic().equals("")) {
			holder.moreTv.addImg(R.drawable.edit_delete);
		} else {
			holder.moreTv.addImg(items.get(position).getMessagePic());
		}

		// Only isRead 0 shows the dot; any other value hides it with GONE, which frees its space.
		if (items.get(position).getIsRead() == 0)
		{
			holder.red_spot_img.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.red_spot_img.setVisibility(View.GONE);
		}
		holder.moreTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				holder.moreTv.click();
				// The dot is hidden locally at the same time the request is sent, not after the
				// presenter replies.
				mPresenter.setMessageIsRead(items.get(position).getMessageId(), IOUtil.getInstance(mContext).getToken());
				holder.red_spot_img.setVisibility(View.GONE);

			}
		});

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Header rows, unlike message rows, reuse convertView through a tag.
		HeaderViewHolder holder;
		if (convertView==null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.list_item_open_box_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.tv_open_date);
			convertView.setTag(holder);
		}
		else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		//header shows the push time as a date
		holder.text.setText(DateUtils.timeStampToStr(items.get(position).getPushTime()*1000L));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		//messages are grouped by the calendar day of the push time
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(items.get(position).getPushTime()*1000L);
		// Calendar.MONTH starts at 0, hence the +1. Day 5 of the month whose MONTH value is 2
		// gives year*10000 + 300 + 5, ending in 0305, so equal ids mean the same day in the
		// device's default time zone.
		return cal.get(Calendar.YEAR) * 10000L + (cal.get(Calendar.MONTH) + 1) * 100L + cal.get(Calendar.DAY_OF_MONTH);
	}
	class HeaderViewHolder {
		TextView text;
	}
	class ViewHolder {
		TextView message_title;

		MoreTextView moreTv;

		ImageView red_spot_img;
	}
}
