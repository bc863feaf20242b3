/*
 * Shows goods in a list that alternates two row layouts by position. Even positions use
 * hotpro_list_item1 with the hot picture at half the screen width. Odd positions use
 * hotpro_list_item2 with the large picture at full width and a buy button that opens
 * GoodDetailActivity. The constructor reads the display width once, and getView sizes both the
 * picture and its container from it. Each call inflates a new row and fills it, with prices
 * formatted to two decimals.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class HotProAdapter extends BaseAdapter {
	
	/**
	 * View type codes returned by getItemViewType; 0 and 1 match the two row layouts chosen in
	 * getView.
	 */
	final int TYPE_1 = 0;  
    final int TYPE_2 = 1;

	private LayoutInflater inflater;
	
	private List<GoodResponseBean> items;
	
	private Context mContext;
	
	private int width;
	
	public HotProAdapter(Context context,List<GoodResponseBean> titles){
		inflater = LayoutInflater.from(context);
		items = titles;
		mContext = context;
		// The default display's width in pixels is measured once here and kept in width for every
		// row's layout sizes.
		DisplayMetrics dm = new DisplayMetrics();  
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);  
        Display d = wm.getDefaultDisplay();  
        d.getMetrics(dm);  
        width = dm.widthPixels;
	}
	
	@Override  
    public int getItemViewType(int position) {  
              // Position parity picks the row type: 0, 2, 4 give TYPE_1 and 1, 3, 5 give TYPE_2.
              int p = position % 2;  
              return  p == 0 ? TYPE_1 : TYPE_2;  
    }  

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GoodResponseBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// The pattern prints exactly two decimals and at least one integer digit, e.g. 5 becomes
		// "5.00" and 1234.5 becomes "1234.50".
		DecimalFormat df = new DecimalFormat("###0.00");
		int type = getItemViewType(position);  
		switch (type) {
        // This branch inflates a new row on each call rather than taking convertView, and still
        // stores the new holder as the tag.
        case TYPE_1:  
            holder1 = new ViewHolder1();  
            convertView = inflater.inflate(R.layout.hotpro_list_item1, parent,
					false);
            holder1.good_img = (ImageView) convertView.findViewById(R.id.good_img);
            holder1.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder1.good_title = (TextView) convertView.findViewById(R.id.good_title);	
        	holder1.good_subtitle = (TextView) convertView.findViewById(R.id.good_subtitle);
        	holder1.good_price = (TextView) convertView.findViewById(R.id.good_price);
        	convertView.setTag(holder1); 
        	ImageLoader.getInstance().displayImage(items.get(position).getHotPic(), holder1.good_img);
            holder1.good_title.setText(items.get(position).getGoodsTitle());
            holder1.good_subtitle.setText(items.get(position).getGoodsSubtitle());
            holder1.good_price.setText("￥"+df.format(items.get(position).getGoodsPrice()));
            LinearLayout.LayoutParams paramsImg1;
            // Half-width cell: on a 1080-pixel screen the picture and its layout get 540 by
            // 1080*16/30 = 576 pixels.
            paramsImg1 = new LinearLayout.LayoutParams(width/2, width*16/30);
            holder1.good_img.setLayoutParams(paramsImg1);
            LinearLayout.LayoutParams paramsLayout1;
            paramsLayout1 = new LinearLayout.LayoutParams(width/2, width*16/30);
            holder1.layout.setLayoutParams(paramsLayout1);
            break; 
        case TYPE_2:  
        	holder2 = new ViewHolder2();  
            convertView = inflater.inflate(R.layout.hotpro_list_item2, parent,
					false);
            holder2.good_img = (ImageView) convertView.findViewById(R.id.good_img);
            holder2.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder2.good_title = (TextView) convertView.findViewById(R.id.good_title);	
        	holder2.good_subtitle = (TextView) convertView.findViewById(R.id.good_subtitle);
        	holder2.good_price = (TextView) convertView.findViewById(R.id.good_price);
        	holder2.good_buy = (Button) convertView.findViewById(R.id.good_buy);
            convertView.setTag(holder2); 
            ImageLoader.getInstance().displayImage(items.get(position).getMaxPic(), holder2.good_img);
            holder2.good_title.setText(items.get(position).getGoodsTitle());
            holder2.good_subtitle.setText(items.get(position).getGoodsSubtitle());
            holder2.good_price.setText("￥"+df.format(items.get(position).getGoodsPrice()));
            LinearLayout.LayoutParams paramsImg2;
            // Full-width cell: on a 1080-pixel screen this is 1080 by 576 pixels, the same height
            // as an even row.
            paramsImg2 = new LinearLayout.LayoutParams(width, width*16/30);
            holder2.good_img.setLayoutParams(paramsImg2);
            LinearLayout.LayoutParams paramsLayout2;
            paramsLayout2 = new LinearLayout.LayoutParams(width, width*16/30);
            holder2.layout.setLayoutParams(paramsLayout2);
            // Tapping buy starts GoodDetailActivity with the good's id under the extra key
            // "goodId". The listener reads items at click time, so it uses whatever the list holds
            // at that position then.
            holder2.good_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//用户想要购买
					Intent detailIntent = new Intent();
					detailIntent.setClass(mContext, GoodDetailActivity.class);
					detailIntent.putExtra("goodId", items.get(position).getGoodsId());
					mContext.startActivity(detailIntent);
				}
			});
            break; 
        } 
		// A position whose type matched neither case would return convertView unchanged, but
		// getItemViewType only yields the two codes.
		return convertView;
	}
	
	class ViewHolder1 {
		ImageView good_img;
		TextView good_title;
		TextView good_subtitle;
		TextView good_price;
		RelativeLayout layout;
	}
	
	class ViewHolder2 {
		ImageView good_img;
		TextView good_title;
		TextView good_subtitle;
		TextView good_price;
		Button good_buy;
		RelativeLayout layout;
	}
}
