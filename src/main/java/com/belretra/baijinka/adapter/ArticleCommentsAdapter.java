/*
 * Shows comments on an article: commenter avatar and name, comment text, a relative time label,
 * and beneath each comment a stack of reply rows built from its nested comment list. getView
 * recycles rows through a ViewHolder tag. On every bind it clears and refills the reply container
 * so that it matches the current item. getPreTime turns a stored timestamp into the relative label
 * by subtracting it from the current stamp given by DateUtils.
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
import com.belretra.baijinka.net.response.ConsultCommentResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticleCommentsAdapter extends BaseAdapter {

	private List<ConsultCommentResponseBean> items;

	private LayoutInflater inflater;

	private Context mContext;

	public ArticleCommentsAdapter(Context context,
			List<ConsultCommentResponseBean> titles) {
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_article_comments,
					parent, false);
			holder.userName = (TextView) convertView
					.findViewById(R.id.items_article_title_tv);
			holder.detail = (TextView) convertView
					.findViewById(R.id.items_article_detail_tv);
			holder.time = (TextView) convertView
					.findViewById(R.id.items_article_createtime_tv);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.items_article_pic_tv);
			holder.authorReply = (LinearLayout) convertView
					.findViewById(R.id.comments_feedback_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing user still clears the name and resets the avatar, because a recycled row would
		// otherwise keep showing the previous commenter.
		if(items.get(position).getUser() == null) {
			holder.userName.setText("");
			holder.pic.setImageResource(R.drawable.default_head);
		} else {
			// An empty head-picture string falls back to the default avatar instead of being
			// passed to the image loader.
			if (items.get(position).getUser().getHeadPic().equals("")) {
				holder.pic.setImageResource(R.drawable.default_head);
			} else {
				ImageLoader.getInstance().displayImage(
						items.get(position).getUser().getHeadPic(), holder.pic);
			}
			holder.userName.setText(items.get(position).getUser().getUserName());
		}
		holder.detail.setText(items.get(position).getCommentContent());
		holder.time.setText(getPreTime((items.get(position).getCreateTime())));

		// Cleared first because reply rows added for the item this recycled row last showed would
		// otherwise stay; an empty reply list leaves the container empty.
		holder.authorReply.removeAllViews();
		for (int i = 0; i < items.get(position).getCommentModelList().size(); i++) {
			PLog.e(this.getClass(),
					"this is author reply ="
							+ items.get(position).getCommentModelList().get(i)
									.getCommentContent());
			LinearLayout rl = new LinearLayout(mContext);
			// Each reply row is inflated against the container so the container's layout params
			// apply, but it is not attached; addView below attaches it.
			rl = (LinearLayout) inflater.inflate(
					R.layout.items_article_author_reply, holder.authorReply,
					false);
			TextView mContent = (TextView) rl
					.findViewById(R.id.items_article_author_reply_content_tv);
			TextView mTime = (TextView) rl
					.findViewById(R.id.items_article_author_reply_time_tv);
			mContent.setText(items.get(position).getCommentModelList().get(i)
					.getCommentContent());
			mTime.setText(getPreTime(items.get(position).getCommentModelList()
					.get(i).getCreateTime()));
			holder.authorReply.addView(rl);
		}

		return convertView;
	}

	/**
	 * Treats the difference as seconds and picks the first unit under its limit: under 60 seconds,
	 * under 60 minutes, under 24 hours, under 30 days, under 12 months, and beyond that years,
	 * taken as days divided by 365. Integer division truncates each step. For example, 5,000 gives
	 * 83 minutes, which is not under 60, so the label reads 1 hour; 400 days is 13 months, so the
	 * label reads 1 year.
	 */
	private String getPreTime(long targetTime) {
		long preTime = DateUtils.getUnixStamp() - targetTime;

		return preTime < 60 ? String.valueOf(preTime) + "秒前"
				: preTime / 60 < 60 ? String.valueOf(preTime / 60) + "分钟前"
						: preTime / 60 / 60 < 24 ? String.valueOf(preTime / 60
								/ 60)
								+ "小时前"
								: preTime / 60 / 60 / 24 < 30 ? String
										.valueOf(preTime / 60 / 60 / 24)
										+ "天前"
										: preTime / 60 / 60 / 24 / 30 < 12 ? String
												.valueOf(preTime / 60 / 60 / 24
														/ 30) + "月前"
												: String.valueOf(preTime / 60
														/ 60 / 24 / 365) + "年前";
	}

	class ViewHolder {
		TextView userName;
		ImageView pic;
		TextView time;
		TextView detail;
		LinearLayout authorReply;
	}

}
