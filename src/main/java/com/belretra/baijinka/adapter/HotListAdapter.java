/*
 * Binds HotAndNewResponseBean items to rows showing a title, subtitle, creation date, category
 * label and small picture. getView reuses recycled rows through a ViewHolder tag and formats the
 * date only when a creation time is set. It turns the numeric type into a label through
 * getTypeInput. cutString is a private helper that trims text and strips non-breaking-space
 * entities.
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
import com.belretra.baijinka.net.response.HotAndNewResponseBean;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.PLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<HotAndNewResponseBean> items;
	
	private Context mContext;
	
	public HotListAdapter(Context context,List<HotAndNewResponseBean> titles){
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HotAndNewResponseBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_hot_more, parent,
					false);
			holder.title = (TextView) convertView.findViewById(R.id.item_hot_more_title_tv);	
			holder.pic = (ImageView) convertView.findViewById(R.id.item_hot_more_main_pic_iv);
			holder.date = (TextView)convertView.findViewById(R.id.item_hot_more_date_tv);
			holder.detail = (TextView)convertView.findViewById(R.id.item_hot_more_detail_tv);
			holder.type = (TextView)convertView.findViewById(R.id.item_hot_more_type_tv);
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(items.get(position).getTitle());
		holder.detail.setText(items.get(position).getSubtitle());
		// A zero creation time clears the date, so a recycled row keeps no old value; otherwise
		// the time is multiplied by 1000l before formatting, e.g. 1500000000 becomes
		// 1500000000000.
		if(items.get(position).getCreateTime()==0){
            holder.date.setText("");
        }else{
			
            holder.date.setText(DateUtils.formatDate(items.get(position).getCreateTime()*1000l));
            
        }
		holder.type.setText(getTypeInput(items.get(position).getType()));
		// The small picture from getMinPic is loaded by the Universal Image Loader singleton into
		// the row's ImageView.
		ImageLoader.getInstance().displayImage(items.get(position).getMinPic(), holder.pic);
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView detail;
		TextView type;
		TextView date;
		ImageView pic;
	}
	
	/**
	 * Cuts origin to its first maxSize characters (e.g. "abcdef" with maxSize 3 gives "abc") and
	 * then removes "&nbsp;"; when no cut is needed it removes "&nbsp" instead. Each step is logged
	 * through PLog.e, and a null origin throws NullPointerException at length().
	 */
	private String cutString(String origin,int maxSize){
		String cutGreatThans = "";
		PLog.e(getClass(), "origin text = "+origin);
		if(origin.length() > maxSize){
			cutGreatThans = origin.substring(0, maxSize);
			PLog.e(getClass(), "cut text = "+cutGreatThans);
			cutGreatThans = cutGreatThans.replaceAll("&nbsp;", "");
		}
		else{
			cutGreatThans = origin;
			PLog.e(getClass(), "cut text = "+cutGreatThans);
			cutGreatThans = cutGreatThans.replaceAll("&nbsp", "");
		}
		return cutGreatThans;
	}
	
	/**
	 * Maps type codes 1, 2, 3, 5, 7, 8 and 9 to their Chinese category labels; any other code,
	 * including 4 and 6, returns an empty string.
	 */
	private String getTypeInput(int type)
	{
		String typeReturn = "";
		switch (type) {
		case 1:
			typeReturn = "活动";
			break;
		case 2:
			typeReturn = "人物";
			break;
		case 3:
			typeReturn = "臻品";
			break;
		case 5:
			typeReturn = "乐享";
			break;
		case 7:
			typeReturn = "资讯";
			break;
		case 8:
			typeReturn = "工行服务";
			break;
		case 9:		
			typeReturn = "热点";
			break;
		default:
			break;
		}
		return typeReturn;
	}
}
