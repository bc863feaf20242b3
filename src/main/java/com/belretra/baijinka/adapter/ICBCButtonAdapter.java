/*
 * Shows a set of buttons in two modes around a fixed fifth slot. Collapsed mode shows the first
 * four buttons of the current order plus a placeholder. Expanded mode shows every button with the
 * placeholder inserted at index 4. hideItems and showItems switch modes by rebuilding realList,
 * the list actually displayed. swapItem reorders realList while keeping the placeholder at index 4
 * and records the order without it in contentList, which hideItems and showItems read back.
 */
package com.belretra.baijinka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.ICBCButtonResponseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ICBCButtonAdapter  extends ArrayAdapter{

	private ImageView iv;
	private TextView tv;
	/**
	 * originlist copies the input list, realList is what the adapter displays, and contentList
	 * keeps the button order without the placeholder.
	 */
	private List<ICBCButtonResponseBean> originlist;
	private List<ICBCButtonResponseBean> realList;
	List<ICBCButtonResponseBean> contentList;
	private int resourceid;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * True until hideItems first runs after construction or reLoadList, telling it to seed
	 * contentList from originlist.
	 */
	private boolean isFirstTime;
	public ICBCButtonAdapter(Context context, List<ICBCButtonResponseBean> list, int resourceId) {
		// The superclass gets no data list; getCount, getItem and getView below serve realList
		// instead.
		super(context, resourceId);
		//originlist为原list
		originlist = new ArrayList<ICBCButtonResponseBean>();
		realList = new ArrayList<ICBCButtonResponseBean>();
		contentList = new ArrayList<ICBCButtonResponseBean>();
		isFirstTime = true;
		originlist.clear();
		originlist.addAll(list);
		mContext = context;
		resourceid = resourceId;
		inflater = LayoutInflater.from(context);
		//初始化列表，显示前四个，第五个为更多/收起
		
		hideItems();

	}
	
	
	/**
	 * 返回list数量
	 */
	public int getCount(){
		  return realList.size();
	}
	
	public ICBCButtonResponseBean getItem(int position) {
		return realList.get(position);
	}

	public long getItemId(int position) {		
		 // Every item reports id 0.
		 return 0;
	}
	
	/**
	 * 获取view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = realList.get(position).getButtonTitle();
		 String pic = realList.get(position).getButtonPic();
		if(convertView == null){
			convertView = inflater.inflate(resourceid, null);
		}
		iv = (ImageView) convertView.findViewById(R.id.iv_icbc_button);
		tv = (TextView) convertView.findViewById(R.id.tv_icbc_button);
		//第五个为更多/收起按钮
		if (position != 4) {
			ImageLoader.getInstance().displayImage(pic, iv);
			tv.setText(text);
		} else if (canDrag) {
			tv.setText("收起");
			iv.setImageResource(R.drawable.retract);
		} else {
			tv.setText("更多");
			iv.setImageResource(R.drawable.more);
		}
		return convertView;
	}

	
	 /**
	  * 把oldIndex位置的项移到newIndex，第五个（更多）位置不变
		* 清空contentList，记录最终的顺序值，并删除第五个。
	     */
	public void swapItem(int oldIndex,int newIndex){
		
		// Example: realList [A,B,C,D,M,E,F] with placeholder M and swapItem(0,5) gives
		// [B,C,D,E,M,A,F], and contentList becomes [B,C,D,E,A,F]. remove(Object) takes out the
		// first element equal to the item, and both indices must lie within realList.
		ICBCButtonResponseBean itemMore = realList.get(4);
		ICBCButtonResponseBean item = realList.get(oldIndex);
		//移除oldIndex位置的项，并在newIndex位置插入该元素
		realList.remove(item);
		realList.add(newIndex, item);
		realList.remove(itemMore);
		realList.add(4, itemMore);
		
		contentList.clear();
		contentList.addAll(realList);
		contentList.remove(contentList.get(4));
		
	}
	
	/**
	 * 隐藏dragView
	 */
	public void hideItems(){
		canDrag = false;
		if(isFirstTime){
			realList.clear();
			// Needs at least four buttons in originlist, or get throws IndexOutOfBoundsException;
			// the empty bean added next is the placeholder drawn at position 4.
			for(int i= 0;i<4;i++){
				realList.add(originlist.get(i));
			}
			ICBCButtonResponseBean ib = new ICBCButtonResponseBean();
			realList.add(ib);
			contentList.clear();
			contentList.addAll(originlist);
			notifyDataSetChanged();
			isFirstTime = false;
		}else{
			realList.clear();
			for(int i= 0;i<4;i++){
				realList.add(contentList.get(i));
			}
			ICBCButtonResponseBean ib = new ICBCButtonResponseBean();
			realList.add(ib);
			notifyDataSetChanged();
		}
		
	}
	

	
	/**
	 * 显示dragView
	 */
	public void showItems(){
		canDrag = true;
		realList.clear();
		realList.addAll(contentList);
		
		
		ICBCButtonResponseBean ib = new ICBCButtonResponseBean();
		// add(4, …) needs contentList to hold at least four buttons, or it throws
		// IndexOutOfBoundsException.
		realList.add(4,ib);
		notifyDataSetChanged();
	}
	
	
	public List<ICBCButtonResponseBean> getContentList(){
		return contentList;
	}
	
	/**
	 * Static, so the flag is shared by every instance; getView reads it to draw the fifth slot as
	 * retract or more.
	 */
	public static boolean canDrag = false;//当前item是否可以拖拽
	
	public boolean canDraggable(){
		return canDrag;
	}
	
	/**
	 * Replaces the source buttons and resets isFirstTime, so hideItems rebuilds contentList from
	 * the new list and discards any order set by swapItem.
	 */
	public void reLoadList(List<ICBCButtonResponseBean> list){
		originlist.clear();
		originlist.addAll(list);
		isFirstTime = true;
		hideItems();
	}
}
